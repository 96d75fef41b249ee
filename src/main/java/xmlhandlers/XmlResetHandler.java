package xmlhandlers;

import handling.RequestHandler;
import xmlrequests.XmlResetRequest;

/**
 * The registry's handler for {@link XmlResetRequest}.
 */
public class XmlResetHandler implements RequestHandler<XmlResetRequest> {
}
