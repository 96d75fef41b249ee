package cacherequests;

import requests.Request;

/**
 * A request that the registry maps to {@link cachehandlers.CacheGetHandler}.
 */
public class CacheGetRequest implements Request {
}
