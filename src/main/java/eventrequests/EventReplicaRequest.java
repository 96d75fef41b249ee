package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventReplicaHandler}.
 */
public class EventReplicaRequest implements Request {
}
