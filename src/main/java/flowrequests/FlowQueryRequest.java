package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowQueryHandler}.
 */
public class FlowQueryRequest implements Request {
}
