package clientrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link clienthandlers.ClientGetHandler}.
 */
public class ClientGetRequest implements Request {
}
