package keyhandlers;

import handling.RequestHandler;
import keyrequests.KeyCodecRequest;

/**
 * The registry's handler for {@link KeyCodecRequest}.
 */
public class KeyCodecHandler implements RequestHandler<KeyCodecRequest> {
}
