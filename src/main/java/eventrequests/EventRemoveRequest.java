package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventRemoveHandler}.
 */
public class EventRemoveRequest implements Request {
}
