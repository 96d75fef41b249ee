package handling;

import requests.Request;

/**
 * Serves one type of {@link Request}; the registry maps each request class to one such handler.
 */
public interface RequestHandler<T extends Request> {
}
