package keyrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link keyhandlers.ImportWriter}.
 */
public class KeyImportRequest implements Request {
}
