package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventCreateRequest;

/**
 * The registry's handler for {@link EventCreateRequest}.
 */
public class EventCreateHandler implements RequestHandler<EventCreateRequest> {
}
