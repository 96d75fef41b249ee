package keyhandlers;

import handling.RequestHandler;
import keyrequests.KeyGetRequest;

/**
 * The registry's handler for {@link KeyGetRequest}.
 */
public class KeyGetHandler implements RequestHandler<KeyGetRequest> {
}
