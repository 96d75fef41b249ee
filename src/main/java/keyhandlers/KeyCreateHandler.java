package keyhandlers;

import handling.RequestHandler;
import keyrequests.KeyCreateRequest;

/**
 * The registry's handler for {@link KeyCreateRequest}.
 */
public class KeyCreateHandler implements RequestHandler<KeyCreateRequest> {
}
