package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowSaveHandler}.
 */
public class FlowSaveRequest implements Request {
}
