package backuphandlers;

import handling.RequestHandler;
import backuprequests.BackupCreateRequest;

/**
 * The registry's handler for {@link BackupCreateRequest}.
 */
public class BackupCreateHandler implements RequestHandler<BackupCreateRequest> {
}
