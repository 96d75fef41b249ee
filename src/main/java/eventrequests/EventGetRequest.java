package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventGetHandler}.
 */
public class EventGetRequest implements Request {
}
