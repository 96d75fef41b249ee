package keyhandlers;

import handling.RequestHandler;
import keyrequests.KeyCodecRequest;

/**
 * The registry's handler for {@link KeyCodecRequest}.
 */
public class KeyCodec implements RequestHandler<KeyCodecRequest> {
}
