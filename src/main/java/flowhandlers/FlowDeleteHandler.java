package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowDeleteRequest;

/**
 * The registry's handler for {@link FlowDeleteRequest}.
 */
public class FlowDeleteHandler implements RequestHandler<FlowDeleteRequest> {
}
