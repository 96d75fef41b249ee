package xmlhandlers;

import handling.RequestHandler;
import xmlrequests.XmlDeleteRequest;

/**
 * The registry's handler for {@link XmlDeleteRequest}.
 */
public class XmlDeleteHandler implements RequestHandler<XmlDeleteRequest> {
}
