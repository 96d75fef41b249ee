package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowDeleteHandler}.
 */
public class FlowDeleteRequest implements Request {
}
