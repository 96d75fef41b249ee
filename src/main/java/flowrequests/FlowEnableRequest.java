package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowEnableHandler}.
 */
public class FlowEnableRequest implements Request {
}
