package tracing;

import handling.RequestHandler;

/**
 * The registry's handler for {@link TraceCreateRequest}.
 */
public class TraceCreateHandler implements RequestHandler<TraceCreateRequest> {
}
