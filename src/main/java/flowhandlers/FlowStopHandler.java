package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowStopRequest;

/**
 * The registry's handler for {@link FlowStopRequest}.
 */
public class FlowStopHandler implements RequestHandler<FlowStopRequest> {
}
