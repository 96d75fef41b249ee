package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowClearRequest;

/**
 * The registry's handler for {@link FlowClearRequest}.
 */
public class FlowClearHandler implements RequestHandler<FlowClearRequest> {
}
