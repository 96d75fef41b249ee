package clientrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link clienthandlers.ClientCreateHandler}.
 */
public class ClientCreateRequest implements Request {
}
