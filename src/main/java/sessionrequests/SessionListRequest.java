package sessionrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link sessionhandlers.SessionListHandler}.
 */
public class SessionListRequest implements Request {
}
