package xmlrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link xmlhandlers.XmlFetchHandler}.
 */
public class XmlFetchRequest implements Request {
}
