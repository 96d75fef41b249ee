package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventStopHandler}.
 */
public class EventStopRequest implements Request {
}
