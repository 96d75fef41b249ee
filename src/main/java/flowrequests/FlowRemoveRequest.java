package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowRemoveHandler}.
 */
public class FlowRemoveRequest implements Request {
}
