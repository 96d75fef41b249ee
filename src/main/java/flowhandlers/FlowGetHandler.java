package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowGetRequest;

/**
 * The registry's handler for {@link FlowGetRequest}.
 */
public class FlowGetHandler implements RequestHandler<FlowGetRequest> {
}
