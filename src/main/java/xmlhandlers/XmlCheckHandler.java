package xmlhandlers;

import handling.RequestHandler;
import xmlrequests.XmlCheckRequest;

/**
 * The registry's handler for {@link XmlCheckRequest}.
 */
public class XmlCheckHandler implements RequestHandler<XmlCheckRequest> {
}
