package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventPage}.
 */
public class EventPageRequest implements Request {
}
