package grouprequests;

import requests.Request;

/**
 * A request that the registry maps to {@link grouphandlers.GroupListHandler}.
 */
public class GroupListRequest implements Request {
}
