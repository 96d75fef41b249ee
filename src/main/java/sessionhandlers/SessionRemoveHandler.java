package sessionhandlers;

import handling.RequestHandler;
import sessionrequests.SessionRemoveRequest;

/**
 * The registry's handler for {@link SessionRemoveRequest}.
 */
public class SessionRemoveHandler implements RequestHandler<SessionRemoveRequest> {
}
