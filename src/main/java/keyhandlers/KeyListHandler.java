package keyhandlers;

import handling.RequestHandler;
import keyrequests.KeyListRequest;

/**
 * The registry's handler for {@link KeyListRequest}.
 */
public class KeyListHandler implements RequestHandler<KeyListRequest> {
}
