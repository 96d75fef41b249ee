package keyrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link keyhandlers.KeyAddHandler}.
 */
public class KeyAddRequest implements Request {
}
