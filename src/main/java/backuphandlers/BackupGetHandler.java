package backuphandlers;

import handling.RequestHandler;
import backuprequests.BackupGetRequest;

/**
 * The registry's handler for {@link BackupGetRequest}.
 */
public class BackupGetHandler implements RequestHandler<BackupGetRequest> {
}
