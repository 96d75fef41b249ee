package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventFindRequest;

/**
 * The registry's handler for {@link EventFindRequest}.
 */
public class EventFindHandler implements RequestHandler<EventFindRequest> {
}
