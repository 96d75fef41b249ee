package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowCheckHandler}.
 */
public class FlowCheckRequest implements Request {
}
