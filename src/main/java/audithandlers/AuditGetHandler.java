package audithandlers;

import handling.RequestHandler;
import auditrequests.AuditGetRequest;

/**
 * The registry's handler for {@link AuditGetRequest}.
 */
public class AuditGetHandler implements RequestHandler<AuditGetRequest> {
}
