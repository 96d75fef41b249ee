package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowQueryRequest;

/**
 * The registry's handler for {@link FlowQueryRequest}.
 */
public class FlowQueryHandler implements RequestHandler<FlowQueryRequest> {
}
