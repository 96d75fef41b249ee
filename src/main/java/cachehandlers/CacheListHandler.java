package cachehandlers;

import handling.RequestHandler;
import cacherequests.CacheListRequest;

/**
 * The registry's handler for {@link CacheListRequest}.
 */
public class CacheListHandler implements RequestHandler<CacheListRequest> {
}
