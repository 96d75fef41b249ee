package sessionhandlers;

import handling.RequestHandler;
import sessionrequests.SessionAddRequest;

/**
 * The registry's handler for {@link SessionAddRequest}.
 */
public class SessionAddHandler implements RequestHandler<SessionAddRequest> {
}
