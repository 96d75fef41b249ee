package confighandlers;

import handling.RequestHandler;
import configrequests.ConfigCreateRequest;

/**
 * The registry's handler for {@link ConfigCreateRequest}.
 */
public class ConfigCreateHandler implements RequestHandler<ConfigCreateRequest> {
}
