package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowStartHandler}.
 */
public class FlowStartRequest implements Request {
}
