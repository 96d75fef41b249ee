package sessionlookup;

import handling.RequestHandler;
import sessionrequests.SessionCheckRequest;

/**
 * The registry's handler for {@link SessionCheckRequest}.
 */
public class SessionCheckHandler implements RequestHandler<SessionCheckRequest> {
}
