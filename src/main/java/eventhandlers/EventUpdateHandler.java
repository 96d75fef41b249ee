package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventUpdateRequest;

/**
 * The registry's handler for {@link EventUpdateRequest}.
 */
public class EventUpdateHandler implements RequestHandler<EventUpdateRequest> {
}
