package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowListRequest;

/**
 * The registry's handler for {@link FlowListRequest}.
 */
public class FlowListHandler implements RequestHandler<FlowListRequest> {
}
