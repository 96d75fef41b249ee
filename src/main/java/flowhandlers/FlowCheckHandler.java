package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowCheckRequest;

/**
 * The registry's handler for {@link FlowCheckRequest}.
 */
public class FlowCheckHandler implements RequestHandler<FlowCheckRequest> {
}
