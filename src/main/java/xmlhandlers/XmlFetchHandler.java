package xmlhandlers;

import handling.RequestHandler;
import xmlrequests.XmlFetchRequest;

/**
 * The registry's handler for {@link XmlFetchRequest}.
 */
public class XmlFetchHandler implements RequestHandler<XmlFetchRequest> {
}
