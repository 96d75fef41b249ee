package tracing;

import requests.Request;

/**
 * A request that the registry maps to {@link tracing.TraceListHandler}.
 */
public class TraceListRequest implements Request {
}
