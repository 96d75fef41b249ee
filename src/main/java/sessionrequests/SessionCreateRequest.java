package sessionrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link sessionhandlers.SessionCreateHandler}.
 */
public class SessionCreateRequest implements Request {
}
