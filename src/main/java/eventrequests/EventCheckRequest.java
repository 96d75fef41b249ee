package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventCheckHandler}.
 */
public class EventCheckRequest implements Request {
}
