package grouprequests;

import requests.Request;

/**
 * A request that the registry maps to {@link grouphandlers.GroupUpdateHandler}.
 */
public class GroupUpdateRequest implements Request {
}
