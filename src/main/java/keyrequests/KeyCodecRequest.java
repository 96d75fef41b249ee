package keyrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link keyhandlers.KeyCodec}.
 */
public class KeyCodecRequest implements Request {
}
