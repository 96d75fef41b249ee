package clientrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link clienthandlers.ClientRemoveHandler}.
 */
public class ClientRemoveRequest implements Request {
}
