package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowEnableRequest;

/**
 * The registry's handler for {@link FlowEnableRequest}.
 */
public class FlowEnableHandler implements RequestHandler<FlowEnableRequest> {
}
