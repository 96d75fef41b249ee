package healthrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link healthhandlers.HealthListHandler}.
 */
public class HealthListRequest implements Request {
}
