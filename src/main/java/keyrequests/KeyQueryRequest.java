package keyrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link keyhandlers.KeyQueryHandler}.
 */
public class KeyQueryRequest implements Request {
}
