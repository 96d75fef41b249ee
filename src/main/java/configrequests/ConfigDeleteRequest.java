package configrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link confighandlers.ConfigDeleteHandler}.
 */
public class ConfigDeleteRequest implements Request {
}
