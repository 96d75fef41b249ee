package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventCountRequest;

/**
 * The registry's handler for {@link EventCountRequest}.
 */
public class EventCountHandler implements RequestHandler<EventCountRequest> {
}
