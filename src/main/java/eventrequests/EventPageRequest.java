package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventPageHandler}.
 */
public class EventPageRequest implements Request {
}
