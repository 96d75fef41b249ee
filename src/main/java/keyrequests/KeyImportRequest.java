package keyrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link keyhandlers.KeyImportHandler}.
 */
public class KeyImportRequest implements Request {
}
