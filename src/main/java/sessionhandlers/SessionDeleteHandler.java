package sessionhandlers;

import handling.RequestHandler;
import sessionrequests.SessionDeleteRequest;

/**
 * The registry's handler for {@link SessionDeleteRequest}.
 */
public class SessionDeleteHandler implements RequestHandler<SessionDeleteRequest> {
}
