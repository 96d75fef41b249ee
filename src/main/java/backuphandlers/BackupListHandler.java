package backuphandlers;

import handling.RequestHandler;
import backuprequests.BackupListRequest;

/**
 * The registry's handler for {@link BackupListRequest}.
 */
public class BackupListHandler implements RequestHandler<BackupListRequest> {
}
