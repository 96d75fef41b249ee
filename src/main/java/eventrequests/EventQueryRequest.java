package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventQueryHandler}.
 */
public class EventQueryRequest implements Request {
}
