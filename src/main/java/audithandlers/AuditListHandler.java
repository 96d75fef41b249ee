package audithandlers;

import handling.RequestHandler;
import auditrequests.AuditListRequest;

/**
 * The registry's handler for {@link AuditListRequest}.
 */
public class AuditListHandler implements RequestHandler<AuditListRequest> {
}
