package sessionrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link sessionlookup.SessionFetchHandler}.
 */
public class SessionFetchRequest implements Request {
}
