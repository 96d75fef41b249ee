package xmlhandlers;

import handling.RequestHandler;
import xmlrequests.XmlGetRequest;

/**
 * The registry's handler for {@link XmlGetRequest}.
 */
public class XmlGetHandler implements RequestHandler<XmlGetRequest> {
}
