package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventAddHandler}.
 */
public class EventAddRequest implements Request {
}
