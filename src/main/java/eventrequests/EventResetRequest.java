package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventResetHandler}.
 */
public class EventResetRequest implements Request {
}
