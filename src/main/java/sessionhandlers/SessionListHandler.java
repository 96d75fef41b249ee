package sessionhandlers;

import handling.RequestHandler;
import sessionrequests.SessionListRequest;

/**
 * The registry's handler for {@link SessionListRequest}.
 */
public class SessionListHandler implements RequestHandler<SessionListRequest> {
}
