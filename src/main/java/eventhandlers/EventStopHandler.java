package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventStopRequest;

/**
 * The registry's handler for {@link EventStopRequest}.
 */
public class EventStopHandler implements RequestHandler<EventStopRequest> {
}
