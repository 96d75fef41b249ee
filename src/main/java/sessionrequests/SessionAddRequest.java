package sessionrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link sessionhandlers.SessionAddHandler}.
 */
public class SessionAddRequest implements Request {
}
