package configrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link confighandlers.ConfigQueryHandler}.
 */
public class ConfigQueryRequest implements Request {
}
