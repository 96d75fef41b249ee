package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowCountRequest;

/**
 * The registry's handler for {@link FlowCountRequest}.
 */
public class FlowCountHandler implements RequestHandler<FlowCountRequest> {
}
