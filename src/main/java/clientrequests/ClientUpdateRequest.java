package clientrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link clienthandlers.ClientUpdateHandler}.
 */
public class ClientUpdateRequest implements Request {
}
