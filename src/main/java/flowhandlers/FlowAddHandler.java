package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowAddRequest;

/**
 * The registry's handler for {@link FlowAddRequest}.
 */
public class FlowAddHandler implements RequestHandler<FlowAddRequest> {
}
