package xmlrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link xmlhandlers.XmlAddHandler}.
 */
public class XmlAddRequest implements Request {
}
