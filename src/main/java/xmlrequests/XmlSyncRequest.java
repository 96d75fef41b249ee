package xmlrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link xmlhandlers.XmlSyncHandler}.
 */
public class XmlSyncRequest implements Request {
}
