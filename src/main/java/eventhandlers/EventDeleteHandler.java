package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventDeleteRequest;

/**
 * The registry's handler for {@link EventDeleteRequest}.
 */
public class EventDeleteHandler implements RequestHandler<EventDeleteRequest> {
}
