package xmlrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link xmlhandlers.XmlListHandler}.
 */
public class XmlListRequest implements Request {
}
