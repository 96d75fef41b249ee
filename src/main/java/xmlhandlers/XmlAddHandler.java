package xmlhandlers;

import handling.RequestHandler;
import xmlrequests.XmlAddRequest;

/**
 * The registry's handler for {@link XmlAddRequest}.
 */
public class XmlAddHandler implements RequestHandler<XmlAddRequest> {
}
