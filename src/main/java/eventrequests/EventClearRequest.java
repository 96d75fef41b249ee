package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventClearHandler}.
 */
public class EventClearRequest implements Request {
}
