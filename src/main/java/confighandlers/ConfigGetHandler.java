package confighandlers;

import handling.RequestHandler;
import configrequests.ConfigGetRequest;

/**
 * The registry's handler for {@link ConfigGetRequest}.
 */
public class ConfigGetHandler implements RequestHandler<ConfigGetRequest> {
}
