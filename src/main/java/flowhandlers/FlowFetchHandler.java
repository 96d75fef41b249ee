package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowFetchRequest;

/**
 * The registry's handler for {@link FlowFetchRequest}.
 */
public class FlowFetchHandler implements RequestHandler<FlowFetchRequest> {
}
