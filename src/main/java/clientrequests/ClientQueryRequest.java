package clientrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link clienthandlers.ClientQueryHandler}.
 */
public class ClientQueryRequest implements Request {
}
