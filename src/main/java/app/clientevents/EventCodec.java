package app.clientevents;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import util.ByteCodec;

/**
 * The encoding of one client event: an 8-byte time stamp (so byte order is time order), a 2-byte
 * body length and the body.
 */
final class EventCodec {

    private EventCodec() {
    }

    /**
     * The length of the encoded event that starts at index.
     */
    static int eventLength(final byte @NotNull [] data, final int index) {
        return 10 + ByteCodec.readUnsignedShort(data, index + 8);
    }
}
