package xmlrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link xmlhandlers.XmlCreateHandler}.
 */
public class XmlCreateRequest implements Request {
}
