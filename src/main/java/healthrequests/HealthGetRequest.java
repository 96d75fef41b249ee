package healthrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link healthhandlers.HealthGetHandler}.
 */
public class HealthGetRequest implements Request {
}
