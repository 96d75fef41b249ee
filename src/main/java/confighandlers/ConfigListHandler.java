package confighandlers;

import handling.RequestHandler;
import configrequests.ConfigListRequest;

/**
 * The registry's handler for {@link ConfigListRequest}.
 */
public class ConfigListHandler implements RequestHandler<ConfigListRequest> {
}
