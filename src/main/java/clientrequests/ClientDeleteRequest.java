package clientrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link clienthandlers.ClientDeleteHandler}.
 */
public class ClientDeleteRequest implements Request {
}
