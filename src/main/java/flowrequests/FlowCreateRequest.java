package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowCreateHandler}.
 */
public class FlowCreateRequest implements Request {
}
