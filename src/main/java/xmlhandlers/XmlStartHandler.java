package xmlhandlers;

import handling.RequestHandler;
import xmlrequests.XmlStartRequest;

/**
 * The registry's handler for {@link XmlStartRequest}.
 */
public class XmlStartHandler implements RequestHandler<XmlStartRequest> {
}
