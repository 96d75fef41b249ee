package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventSaveRequest;

/**
 * The registry's handler for {@link EventSaveRequest}.
 */
public class EventSaveHandler implements RequestHandler<EventSaveRequest> {
}
