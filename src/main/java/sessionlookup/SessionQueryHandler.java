package sessionlookup;

import handling.RequestHandler;
import sessionrequests.SessionQueryRequest;

/**
 * The registry's handler for {@link SessionQueryRequest}.
 */
public class SessionQueryHandler implements RequestHandler<SessionQueryRequest> {
}
