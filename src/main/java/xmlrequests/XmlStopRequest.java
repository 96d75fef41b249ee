package xmlrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link xmlhandlers.XmlStopHandler}.
 */
public class XmlStopRequest implements Request {
}
