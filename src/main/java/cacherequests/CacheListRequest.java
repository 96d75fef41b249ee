package cacherequests;

import requests.Request;

/**
 * A request that the registry maps to {@link cachehandlers.CacheListHandler}.
 */
public class CacheListRequest implements Request {
}
