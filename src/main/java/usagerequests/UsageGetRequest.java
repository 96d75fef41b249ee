package usagerequests;

import requests.Request;

/**
 * A request that the registry maps to {@link usagehandlers.UsageGetHandler}.
 */
public class UsageGetRequest implements Request {
}
