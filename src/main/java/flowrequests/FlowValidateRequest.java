package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowValidateHandler}.
 */
public class FlowValidateRequest implements Request {
}
