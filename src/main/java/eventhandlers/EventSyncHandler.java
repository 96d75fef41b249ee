package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventSyncRequest;

/**
 * The registry's handler for {@link EventSyncRequest}.
 */
public class EventSyncHandler implements RequestHandler<EventSyncRequest> {
}
