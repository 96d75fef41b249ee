package xmlhandlers;

import handling.RequestHandler;
import xmlrequests.XmlStreamRequest;

/**
 * The registry's handler for {@link XmlStreamRequest}.
 */
public class XmlStreamHandler implements RequestHandler<XmlStreamRequest> {
}
