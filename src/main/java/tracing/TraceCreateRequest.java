package tracing;

import requests.Request;

/**
 * A request that the registry maps to {@link tracing.TraceCreateHandler}.
 */
public class TraceCreateRequest implements Request {
}
