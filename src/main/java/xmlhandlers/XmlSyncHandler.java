package xmlhandlers;

import handling.RequestHandler;
import xmlrequests.XmlSyncRequest;

/**
 * The registry's handler for {@link XmlSyncRequest}.
 */
public class XmlSyncHandler implements RequestHandler<XmlSyncRequest> {
}
