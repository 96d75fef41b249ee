package statusrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link statushandlers.StatusListHandler}.
 */
public class StatusListRequest implements Request {
}
