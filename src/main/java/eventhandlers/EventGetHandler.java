package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventGetRequest;

/**
 * The registry's handler for {@link EventGetRequest}.
 */
public class EventGetHandler implements RequestHandler<EventGetRequest> {
}
