package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventReplicaRequest;

/**
 * The registry's handler for {@link EventReplicaRequest}.
 */
public class ReplicaData implements RequestHandler<EventReplicaRequest> {
}
