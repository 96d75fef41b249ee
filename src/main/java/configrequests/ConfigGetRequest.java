package configrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link confighandlers.ConfigGetHandler}.
 */
public class ConfigGetRequest implements Request {
}
