package backuprequests;

import requests.Request;

/**
 * A request that the registry maps to {@link backuphandlers.BackupGetHandler}.
 */
public class BackupGetRequest implements Request {
}
