package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowCreateRequest;

/**
 * The registry's handler for {@link FlowCreateRequest}.
 */
public class FlowCreateHandler implements RequestHandler<FlowCreateRequest> {
}
