package xmlrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link xmlhandlers.XmlStartHandler}.
 */
public class XmlStartRequest implements Request {
}
