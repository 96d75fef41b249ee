package configrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link confighandlers.ConfigListHandler}.
 */
public class ConfigListRequest implements Request {
}
