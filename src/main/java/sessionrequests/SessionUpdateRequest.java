package sessionrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link sessionhandlers.SessionUpdateHandler}.
 */
public class SessionUpdateRequest implements Request {
}
