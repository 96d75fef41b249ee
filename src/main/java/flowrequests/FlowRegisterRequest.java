package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowRegisterHandler}.
 */
public class FlowRegisterRequest implements Request {
}
