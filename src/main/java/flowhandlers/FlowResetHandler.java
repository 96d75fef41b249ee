package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowResetRequest;

/**
 * The registry's handler for {@link FlowResetRequest}.
 */
public class FlowResetHandler implements RequestHandler<FlowResetRequest> {
}
