package keyrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link keyhandlers.KeyUpdateHandler}.
 */
public class KeyUpdateRequest implements Request {
}
