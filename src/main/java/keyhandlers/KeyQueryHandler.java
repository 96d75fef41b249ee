package keyhandlers;

import handling.RequestHandler;
import keyrequests.KeyQueryRequest;

/**
 * The registry's handler for {@link KeyQueryRequest}.
 */
public class KeyQueryHandler implements RequestHandler<KeyQueryRequest> {
}
