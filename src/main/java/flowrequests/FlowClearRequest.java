package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowClearHandler}.
 */
public class FlowClearRequest implements Request {
}
