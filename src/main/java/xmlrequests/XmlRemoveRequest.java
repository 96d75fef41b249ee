package xmlrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link xmlhandlers.XmlRemoveHandler}.
 */
public class XmlRemoveRequest implements Request {
}
