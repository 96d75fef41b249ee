package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowImportHandler}.
 */
public class FlowImportRequest implements Request {
}
