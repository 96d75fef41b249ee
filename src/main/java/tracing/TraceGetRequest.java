package tracing;

import requests.Request;

/**
 * A request that the registry maps to {@link tracing.TraceGetHandler}.
 */
public class TraceGetRequest implements Request {
}
