package keyhandlers;

import handling.RequestHandler;
import keyrequests.KeyUpdateRequest;

/**
 * The registry's handler for {@link KeyUpdateRequest}.
 */
public class KeyUpdateHandler implements RequestHandler<KeyUpdateRequest> {
}
