package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowFindHandler}.
 */
public class FlowFindRequest implements Request {
}
