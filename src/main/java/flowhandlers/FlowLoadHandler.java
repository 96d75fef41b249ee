package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowLoadRequest;

/**
 * The registry's handler for {@link FlowLoadRequest}.
 */
public class FlowLoadHandler implements RequestHandler<FlowLoadRequest> {
}
