package xmlrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link xmlhandlers.XmlDeleteHandler}.
 */
public class XmlDeleteRequest implements Request {
}
