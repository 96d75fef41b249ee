package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventDeleteHandler}.
 */
public class EventDeleteRequest implements Request {
}
