package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowFetchHandler}.
 */
public class FlowFetchRequest implements Request {
}
