package statushandlers;

import handling.RequestHandler;
import statusrequests.StatusUpdateRequest;

/**
 * The registry's handler for {@link StatusUpdateRequest}.
 */
public class StatusUpdateHandler implements RequestHandler<StatusUpdateRequest> {
}
