package xmlrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link xmlhandlers.XmlStreamIterator}.
 */
public class XmlStreamRequest implements Request {
}
