package sessionlookup;

import handling.RequestHandler;
import sessionrequests.SessionFetchRequest;

/**
 * The registry's handler for {@link SessionFetchRequest}.
 */
public class SessionFetchHandler implements RequestHandler<SessionFetchRequest> {
}
