package cacherequests;

import requests.Request;

/**
 * A request that the registry maps to {@link cachehandlers.CacheCreateHandler}.
 */
public class CacheCreateRequest implements Request {
}
