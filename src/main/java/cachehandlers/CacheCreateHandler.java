package cachehandlers;

import handling.RequestHandler;
import cacherequests.CacheCreateRequest;

/**
 * The registry's handler for {@link CacheCreateRequest}.
 */
public class CacheCreateHandler implements RequestHandler<CacheCreateRequest> {
}
