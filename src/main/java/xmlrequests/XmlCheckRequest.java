package xmlrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link xmlhandlers.XmlCheckHandler}.
 */
public class XmlCheckRequest implements Request {
}
