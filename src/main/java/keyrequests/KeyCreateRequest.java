package keyrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link keyhandlers.KeyCreateHandler}.
 */
public class KeyCreateRequest implements Request {
}
