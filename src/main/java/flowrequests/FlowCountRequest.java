package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowCountHandler}.
 */
public class FlowCountRequest implements Request {
}
