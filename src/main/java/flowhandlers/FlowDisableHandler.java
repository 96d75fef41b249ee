package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowDisableRequest;

/**
 * The registry's handler for {@link FlowDisableRequest}.
 */
public class FlowDisableHandler implements RequestHandler<FlowDisableRequest> {
}
