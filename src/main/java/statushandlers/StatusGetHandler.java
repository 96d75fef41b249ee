package statushandlers;

import handling.RequestHandler;
import statusrequests.StatusGetRequest;

/**
 * The registry's handler for {@link StatusGetRequest}.
 */
public class StatusGetHandler implements RequestHandler<StatusGetRequest> {
}
