package sessionhandlers;

import handling.RequestHandler;
import sessionrequests.SessionUpdateRequest;

/**
 * The registry's handler for {@link SessionUpdateRequest}.
 */
public class SessionUpdateHandler implements RequestHandler<SessionUpdateRequest> {
}
