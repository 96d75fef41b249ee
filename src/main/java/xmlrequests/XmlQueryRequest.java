package xmlrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link xmlhandlers.XmlQueryHandler}.
 */
public class XmlQueryRequest implements Request {
}
