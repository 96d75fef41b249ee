package xmlhandlers;

import handling.RequestHandler;
import xmlrequests.XmlRemoveRequest;

/**
 * The registry's handler for {@link XmlRemoveRequest}.
 */
public class XmlRemoveHandler implements RequestHandler<XmlRemoveRequest> {
}
