package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowSyncRequest;

/**
 * The registry's handler for {@link FlowSyncRequest}.
 */
public class FlowSyncHandler implements RequestHandler<FlowSyncRequest> {
}
