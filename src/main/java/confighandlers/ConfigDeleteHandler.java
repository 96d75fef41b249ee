package confighandlers;

import handling.RequestHandler;
import configrequests.ConfigDeleteRequest;

/**
 * The registry's handler for {@link ConfigDeleteRequest}.
 */
public class ConfigDeleteHandler implements RequestHandler<ConfigDeleteRequest> {
}
