package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventAddRequest;

/**
 * The registry's handler for {@link EventAddRequest}.
 */
public class EventAddHandler implements RequestHandler<EventAddRequest> {
}
