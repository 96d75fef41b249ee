package statusrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link statushandlers.StatusUpdateHandler}.
 */
public class StatusUpdateRequest implements Request {
}
