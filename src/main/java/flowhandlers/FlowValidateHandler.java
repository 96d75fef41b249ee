package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowValidateRequest;

/**
 * The registry's handler for {@link FlowValidateRequest}.
 */
public class FlowValidateHandler implements RequestHandler<FlowValidateRequest> {
}
