package sessionrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link sessionlookup.SessionCheckHandler}.
 */
public class SessionCheckRequest implements Request {
}
