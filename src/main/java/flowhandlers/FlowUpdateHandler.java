package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowUpdateRequest;

/**
 * The registry's handler for {@link FlowUpdateRequest}.
 */
public class FlowUpdateHandler implements RequestHandler<FlowUpdateRequest> {
}
