package auditrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link audithandlers.AuditGetHandler}.
 */
public class AuditGetRequest implements Request {
}
