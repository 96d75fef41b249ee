package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventCreateHandler}.
 */
public class EventCreateRequest implements Request {
}
