package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventListHandler}.
 */
public class EventListRequest implements Request {
}
