package grouprequests;

import requests.Request;

/**
 * A request that the registry maps to {@link grouphandlers.GroupCreateHandler}.
 */
public class GroupCreateRequest implements Request {
}
