package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventCheckRequest;

/**
 * The registry's handler for {@link EventCheckRequest}.
 */
public class EventCheckHandler implements RequestHandler<EventCheckRequest> {
}
