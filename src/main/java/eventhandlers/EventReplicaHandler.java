package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventReplicaRequest;

/**
 * The registry's handler for {@link EventReplicaRequest}.
 */
public class EventReplicaHandler implements RequestHandler<EventReplicaRequest> {
}
