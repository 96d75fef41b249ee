package sessionhandlers;

import handling.RequestHandler;
import sessionrequests.SessionCreateRequest;

/**
 * The registry's handler for {@link SessionCreateRequest}.
 */
public class SessionCreateHandler implements RequestHandler<SessionCreateRequest> {
}
