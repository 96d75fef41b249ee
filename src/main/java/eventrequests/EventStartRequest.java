package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventStartHandler}.
 */
public class EventStartRequest implements Request {
}
