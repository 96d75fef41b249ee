package statushandlers;

import handling.RequestHandler;
import statusrequests.StatusListRequest;

/**
 * The registry's handler for {@link StatusListRequest}.
 */
public class StatusListHandler implements RequestHandler<StatusListRequest> {
}
