package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventLoadHandler}.
 */
public class EventLoadRequest implements Request {
}
