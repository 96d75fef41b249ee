package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowFindRequest;

/**
 * The registry's handler for {@link FlowFindRequest}.
 */
public class FlowFindHandler implements RequestHandler<FlowFindRequest> {
}
