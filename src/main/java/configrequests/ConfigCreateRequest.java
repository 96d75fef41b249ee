package configrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link confighandlers.ConfigCreateHandler}.
 */
public class ConfigCreateRequest implements Request {
}
