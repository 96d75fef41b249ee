package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.ReplicaData}.
 */
public class EventReplicaRequest implements Request {
}
