package clientrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link clienthandlers.ClientAddHandler}.
 */
public class ClientAddRequest implements Request {
}
