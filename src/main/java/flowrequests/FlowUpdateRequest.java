package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowUpdateHandler}.
 */
public class FlowUpdateRequest implements Request {
}
