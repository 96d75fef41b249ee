package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowRemoveRequest;

/**
 * The registry's handler for {@link FlowRemoveRequest}.
 */
public class FlowRemoveHandler implements RequestHandler<FlowRemoveRequest> {
}
