package keyrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link keyhandlers.KeyListHandler}.
 */
public class KeyListRequest implements Request {
}
