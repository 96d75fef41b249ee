package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventFetchRequest;

/**
 * The registry's handler for {@link EventFetchRequest}.
 */
public class EventFetchHandler implements RequestHandler<EventFetchRequest> {
}
