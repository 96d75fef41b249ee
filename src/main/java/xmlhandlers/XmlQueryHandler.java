package xmlhandlers;

import handling.RequestHandler;
import xmlrequests.XmlQueryRequest;

/**
 * The registry's handler for {@link XmlQueryRequest}.
 */
public class XmlQueryHandler implements RequestHandler<XmlQueryRequest> {
}
