package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventFetchHandler}.
 */
public class EventFetchRequest implements Request {
}
