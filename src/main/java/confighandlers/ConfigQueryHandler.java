package confighandlers;

import handling.RequestHandler;
import configrequests.ConfigQueryRequest;

/**
 * The registry's handler for {@link ConfigQueryRequest}.
 */
public class ConfigQueryHandler implements RequestHandler<ConfigQueryRequest> {
}
