package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowListHandler}.
 */
public class FlowListRequest implements Request {
}
