package statushandlers;

import handling.RequestHandler;
import statusrequests.StatusCreateRequest;

/**
 * The registry's handler for {@link StatusCreateRequest}.
 */
public class StatusCreateHandler implements RequestHandler<StatusCreateRequest> {
}
