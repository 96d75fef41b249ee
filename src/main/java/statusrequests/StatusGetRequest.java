package statusrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link statushandlers.StatusGetHandler}.
 */
public class StatusGetRequest implements Request {
}
