package xmlhandlers;

import handling.RequestHandler;
import xmlrequests.XmlUpdateRequest;

/**
 * The registry's handler for {@link XmlUpdateRequest}.
 */
public class XmlUpdateHandler implements RequestHandler<XmlUpdateRequest> {
}
