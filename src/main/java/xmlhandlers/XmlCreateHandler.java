package xmlhandlers;

import handling.RequestHandler;
import xmlrequests.XmlCreateRequest;

/**
 * The registry's handler for {@link XmlCreateRequest}.
 */
public class XmlCreateHandler implements RequestHandler<XmlCreateRequest> {
}
