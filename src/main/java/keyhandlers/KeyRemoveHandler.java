package keyhandlers;

import handling.RequestHandler;
import keyrequests.KeyRemoveRequest;

/**
 * The registry's handler for {@link KeyRemoveRequest}.
 */
public class KeyRemoveHandler implements RequestHandler<KeyRemoveRequest> {
}
