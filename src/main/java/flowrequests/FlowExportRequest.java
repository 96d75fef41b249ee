package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowExportHandler}.
 */
public class FlowExportRequest implements Request {
}
