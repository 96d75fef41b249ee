package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowResetHandler}.
 */
public class FlowResetRequest implements Request {
}
