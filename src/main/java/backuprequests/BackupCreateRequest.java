package backuprequests;

import requests.Request;

/**
 * A request that the registry maps to {@link backuphandlers.BackupCreateHandler}.
 */
public class BackupCreateRequest implements Request {
}
