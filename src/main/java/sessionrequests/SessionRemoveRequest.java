package sessionrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link sessionhandlers.SessionRemoveHandler}.
 */
public class SessionRemoveRequest implements Request {
}
