package keyhandlers;

import handling.RequestHandler;
import keyrequests.KeyDeleteRequest;

/**
 * The registry's handler for {@link KeyDeleteRequest}.
 */
public class KeyDeleteHandler implements RequestHandler<KeyDeleteRequest> {
}
