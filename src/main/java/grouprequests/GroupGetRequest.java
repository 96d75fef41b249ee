package grouprequests;

import requests.Request;

/**
 * A request that the registry maps to {@link grouphandlers.GroupGetHandler}.
 */
public class GroupGetRequest implements Request {
}
