package statusrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link statushandlers.StatusCreateHandler}.
 */
public class StatusCreateRequest implements Request {
}
