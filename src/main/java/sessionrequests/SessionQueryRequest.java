package sessionrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link sessionlookup.SessionQueryHandler}.
 */
public class SessionQueryRequest implements Request {
}
