package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventListRequest;

/**
 * The registry's handler for {@link EventListRequest}.
 */
public class EventListHandler implements RequestHandler<EventListRequest> {
}
