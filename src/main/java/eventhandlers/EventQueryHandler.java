package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventQueryRequest;

/**
 * The registry's handler for {@link EventQueryRequest}.
 */
public class EventQueryHandler implements RequestHandler<EventQueryRequest> {
}
