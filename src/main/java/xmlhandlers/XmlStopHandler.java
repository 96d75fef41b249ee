package xmlhandlers;

import handling.RequestHandler;
import xmlrequests.XmlStopRequest;

/**
 * The registry's handler for {@link XmlStopRequest}.
 */
public class XmlStopHandler implements RequestHandler<XmlStopRequest> {
}
