package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowAddHandler}.
 */
public class FlowAddRequest implements Request {
}
