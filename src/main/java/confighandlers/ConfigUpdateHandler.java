package confighandlers;

import handling.RequestHandler;
import configrequests.ConfigUpdateRequest;

/**
 * The registry's handler for {@link ConfigUpdateRequest}.
 */
public class ConfigUpdateHandler implements RequestHandler<ConfigUpdateRequest> {
}
