package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventSyncHandler}.
 */
public class EventSyncRequest implements Request {
}
