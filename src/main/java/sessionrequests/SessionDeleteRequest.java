package sessionrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link sessionhandlers.SessionDeleteHandler}.
 */
public class SessionDeleteRequest implements Request {
}
