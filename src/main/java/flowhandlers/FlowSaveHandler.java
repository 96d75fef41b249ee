package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowSaveRequest;

/**
 * The registry's handler for {@link FlowSaveRequest}.
 */
public class FlowSaveHandler implements RequestHandler<FlowSaveRequest> {
}
