package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowGetHandler}.
 */
public class FlowGetRequest implements Request {
}
