package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowDisableHandler}.
 */
public class FlowDisableRequest implements Request {
}
