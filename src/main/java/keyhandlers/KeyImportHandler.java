package keyhandlers;

import handling.RequestHandler;
import keyrequests.KeyImportRequest;

/**
 * The registry's handler for {@link KeyImportRequest}.
 */
public class KeyImportHandler implements RequestHandler<KeyImportRequest> {
}
