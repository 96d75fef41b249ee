package keyhandlers;

import handling.RequestHandler;
import keyrequests.KeyImportRequest;

/**
 * The registry's handler for {@link KeyImportRequest}.
 */
public class ImportWriter implements RequestHandler<KeyImportRequest> {
}
