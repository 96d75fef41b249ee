package auditrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link audithandlers.AuditListHandler}.
 */
public class AuditListRequest implements Request {
}
