package tracing;

import handling.RequestHandler;

/**
 * The registry's handler for {@link TraceGetRequest}.
 */
public class TraceGetHandler implements RequestHandler<TraceGetRequest> {
}
