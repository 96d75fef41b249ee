package sessionrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link sessionhandlers.SessionGetHandler}.
 */
public class SessionGetRequest implements Request {
}
