package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventSaveHandler}.
 */
public class EventSaveRequest implements Request {
}
