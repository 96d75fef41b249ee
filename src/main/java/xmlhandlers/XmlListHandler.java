package xmlhandlers;

import handling.RequestHandler;
import xmlrequests.XmlListRequest;

/**
 * The registry's handler for {@link XmlListRequest}.
 */
public class XmlListHandler implements RequestHandler<XmlListRequest> {
}
