package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventPageRequest;

/**
 * The registry's handler for {@link EventPageRequest}.
 */
public class EventPageHandler implements RequestHandler<EventPageRequest> {
}
