package keyrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link keyhandlers.KeyGetHandler}.
 */
public class KeyGetRequest implements Request {
}
