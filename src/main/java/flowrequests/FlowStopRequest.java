package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowStopHandler}.
 */
public class FlowStopRequest implements Request {
}
