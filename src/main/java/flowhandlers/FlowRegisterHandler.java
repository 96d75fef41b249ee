package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowRegisterRequest;

/**
 * The registry's handler for {@link FlowRegisterRequest}.
 */
public class FlowRegisterHandler implements RequestHandler<FlowRegisterRequest> {
}
