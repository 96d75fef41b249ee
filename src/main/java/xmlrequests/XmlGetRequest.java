package xmlrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link xmlhandlers.XmlGetHandler}.
 */
public class XmlGetRequest implements Request {
}
