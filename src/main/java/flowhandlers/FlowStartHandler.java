package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowStartRequest;

/**
 * The registry's handler for {@link FlowStartRequest}.
 */
public class FlowStartHandler implements RequestHandler<FlowStartRequest> {
}
