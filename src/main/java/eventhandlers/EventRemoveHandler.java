package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventRemoveRequest;

/**
 * The registry's handler for {@link EventRemoveRequest}.
 */
public class EventRemoveHandler implements RequestHandler<EventRemoveRequest> {
}
