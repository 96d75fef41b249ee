package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowLoadHandler}.
 */
public class FlowLoadRequest implements Request {
}
