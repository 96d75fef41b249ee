package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventLoadRequest;

/**
 * The registry's handler for {@link EventLoadRequest}.
 */
public class EventLoadHandler implements RequestHandler<EventLoadRequest> {
}
