package flowrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link flowhandlers.FlowSyncHandler}.
 */
public class FlowSyncRequest implements Request {
}
