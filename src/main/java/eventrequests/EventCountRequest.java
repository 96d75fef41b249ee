package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventCountHandler}.
 */
public class EventCountRequest implements Request {
}
