package cachehandlers;

import handling.RequestHandler;
import cacherequests.CacheGetRequest;

/**
 * The registry's handler for {@link CacheGetRequest}.
 */
public class CacheGetHandler implements RequestHandler<CacheGetRequest> {
}
