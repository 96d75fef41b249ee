package keyhandlers;

import handling.RequestHandler;
import keyrequests.KeyAddRequest;

/**
 * The registry's handler for {@link KeyAddRequest}.
 */
public class KeyAddHandler implements RequestHandler<KeyAddRequest> {
}
