package keyrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link keyhandlers.KeyDeleteHandler}.
 */
public class KeyDeleteRequest implements Request {
}
