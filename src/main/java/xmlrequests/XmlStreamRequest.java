package xmlrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link xmlhandlers.XmlStreamHandler}.
 */
public class XmlStreamRequest implements Request {
}
