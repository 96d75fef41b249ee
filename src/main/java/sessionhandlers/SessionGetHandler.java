package sessionhandlers;

import handling.RequestHandler;
import sessionrequests.SessionGetRequest;

/**
 * The registry's handler for {@link SessionGetRequest}.
 */
public class SessionGetHandler implements RequestHandler<SessionGetRequest> {
}
