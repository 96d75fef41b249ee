package flowhandlers;

import handling.RequestHandler;
import flowrequests.FlowExportRequest;

/**
 * The registry's handler for {@link FlowExportRequest}.
 */
public class FlowExportHandler implements RequestHandler<FlowExportRequest> {
}
