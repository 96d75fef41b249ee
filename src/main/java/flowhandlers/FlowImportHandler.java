package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowImportRequest;

/**
 * The registry's handler for {@link FlowImportRequest}.
 */
public class FlowImportHandler implements RequestHandler<FlowImportRequest> {
}
