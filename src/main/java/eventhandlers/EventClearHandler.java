package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventClearRequest;

/**
 * The registry's handler for {@link EventClearRequest}.
 */
public class EventClearHandler implements RequestHandler<EventClearRequest> {
}
