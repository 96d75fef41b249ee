package keyrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link keyhandlers.KeyRemoveHandler}.
 */
public class KeyRemoveRequest implements Request {
}
