package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventStartRequest;

/**
 * The registry's handler for {@link EventStartRequest}.
 */
public class EventStartHandler implements RequestHandler<EventStartRequest> {
}
