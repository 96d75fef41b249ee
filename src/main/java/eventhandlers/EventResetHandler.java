package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventResetRequest;

/**
 * The registry's handler for {@link EventResetRequest}.
 */
public class EventResetHandler implements RequestHandler<EventResetRequest> {
}
