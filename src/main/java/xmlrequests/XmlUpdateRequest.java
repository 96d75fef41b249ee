package xmlrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link xmlhandlers.XmlUpdateHandler}.
 */
public class XmlUpdateRequest implements Request {
}
