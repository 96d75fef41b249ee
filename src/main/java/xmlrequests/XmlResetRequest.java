package xmlrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link xmlhandlers.XmlResetHandler}.
 */
public class XmlResetRequest implements Request {
}
