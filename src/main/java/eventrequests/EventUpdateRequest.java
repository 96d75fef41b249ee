package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventUpdateHandler}.
 */
public class EventUpdateRequest implements Request {
}
