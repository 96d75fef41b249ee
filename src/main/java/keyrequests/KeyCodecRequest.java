package keyrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link keyhandlers.KeyCodecHandler}.
 */
public class KeyCodecRequest implements Request {
}
