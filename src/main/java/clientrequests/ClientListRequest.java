package clientrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link clienthandlers.ClientListHandler}.
 */
public class ClientListRequest implements Request {
}
