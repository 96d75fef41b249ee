package configrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link confighandlers.ConfigUpdateHandler}.
 */
public class ConfigUpdateRequest implements Request {
}
