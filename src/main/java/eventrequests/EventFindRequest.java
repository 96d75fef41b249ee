package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventFindHandler}.
 */
public class EventFindRequest implements Request {
}
