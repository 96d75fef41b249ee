package backuprequests;

import requests.Request;

/**
 * A request that the registry maps to {@link backuphandlers.BackupListHandler}.
 */
public class BackupListRequest implements Request {
}
