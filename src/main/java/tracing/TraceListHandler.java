package tracing;

import handling.RequestHandler;

/**
 * The registry's handler for {@link TraceListRequest}.
 */
public class TraceListHandler implements RequestHandler<TraceListRequest> {
}
