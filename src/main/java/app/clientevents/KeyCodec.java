package app.clientevents;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import util.ByteCodec;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Key and value layout of the client event store. RocksDB sorts keys by unsigned bytes:
 * <ul>
 * <li>event key: byte 0, 8-byte time-frame start, 4-byte client bucket index, so event keys sort by
 * frame start, then client bucket index, and all before the client-id keys;</li>
 * <li>client-id key: byte 1, 4-byte epoch, 4-byte client bucket index;</li>
 * <li>event value: a 13-byte header (1-byte version, 4-byte epoch, 4-byte byte count, 4-byte client-id
 * count), then the handles and the offsets, 4 bytes each, then the event data;</li>
 * <li>client-id value: records of a 4-byte handle, a 2-byte length and that many UTF-8 bytes.</li>
 * </ul>
 */
final class KeyCodec {

    private static final byte EVENT_PREFIX = 0;
    static final byte CLIENT_IDS_PREFIX = 1;

    private KeyCodec() {
    }

    static byte @NotNull [] eventKey(final long timeFrameStart, final int clientBucketIndex) {
        final byte[] key = new byte[13];
        key[0] = EVENT_PREFIX;
        ByteCodec.writeLong(timeFrameStart, key, 1);
        ByteCodec.writeInt(clientBucketIndex, key, 9);
        return key;
    }

    static long keyTimeFrameStart(final byte @NotNull [] eventKey) {
        return ByteCodec.readLong(eventKey, 1);
    }

    static int keyClientBucketIndex(final byte @NotNull [] eventKey) {
        return ByteCodec.readInt(eventKey, 9);
    }

    /**
     * The cluster hands client buckets between nodes, so a client bucket index is the bucket a
     * matcher is asked about.
     */
    static int toBucket(final int clientBucketIndex) {
        return clientBucketIndex;
    }

    static byte @NotNull [] clientIdsKey(final int epoch, final int clientBucketIndex) {
        final byte[] key = new byte[9];
        key[0] = CLIENT_IDS_PREFIX;
        ByteCodec.writeInt(epoch, key, 1);
        ByteCodec.writeInt(clientBucketIndex, key, 5);
        return key;
    }

    static int clientIdsKeyEpoch(final byte @NotNull [] clientIdsKey) {
        return ByteCodec.readInt(clientIdsKey, 1);
    }

    static void writeVersion(final byte version, final byte @NotNull [] value) {
        value[0] = version;
    }

    static void writeEpoch(final int epoch, final byte @NotNull [] value) {
        ByteCodec.writeInt(epoch, value, 1);
    }

    static int readEpoch(final byte @NotNull [] value) {
        return ByteCodec.readInt(value, 1);
    }

    static void writeByteCount(final int byteCount, final byte @NotNull [] value) {
        ByteCodec.writeInt(byteCount, value, 5);
    }

    static int readByteCount(final byte @NotNull [] value) {
        return ByteCodec.readInt(value, 5);
    }

    static void writeClientIdCount(final int clientIdCount, final byte @NotNull [] value) {
        ByteCodec.writeInt(clientIdCount, value, 9);
    }

    static int readClientIdCount(final byte @NotNull [] value) {
        return ByteCodec.readInt(value, 9);
    }

    /**
     * Fills offsets with as many 4-byte offsets read from index on; returns the index after them,
     * where the event data starts.
     */
    static int readOffsets(final int @NotNull [] offsets, final byte @NotNull [] value, int index) {
        for (int i = 0; i < offsets.length; i++, index += 4) {
            offsets[i] = ByteCodec.readInt(value, index);
        }
        return index;
    }

    /**
     * The handle in the high and the index in the low 32 bits; handles are not negative, so sorting
     * the longs sorts by handle.
     */
    static long handleWithIndex(final int handle, final int index) {
        return (long) handle << 32 | index & 0xFFFFFFFFL;
    }

    static int handleOf(final long handleWithIndex) {
        return (int) (handleWithIndex >>> 32);
    }

    static int indexOf(final long handleWithIndex) {
        return (int) handleWithIndex;
    }

    static int clientIdsLength(final @NotNull List<@NotNull String> clientIds) {
        int length = 0;
        for (final String clientId : clientIds) {
            length += 6 + clientId.getBytes(StandardCharsets.UTF_8).length;
        }
        return length;
    }

    /**
     * Writes a client-id record per id from index on, handles counting up from firstHandle.
     */
    static void writeClientIds(final byte @NotNull [] value, int index, int firstHandle,
            final @NotNull List<@NotNull String> clientIds) {
        for (final String clientId : clientIds) {
            final byte[] bytes = clientId.getBytes(StandardCharsets.UTF_8);
            ByteCodec.writeInt(firstHandle++, value, index);
            ByteCodec.writeShort(bytes.length, value, index + 4);
            System.arraycopy(bytes, 0, value, index + 6, bytes.length);
            index += 6 + bytes.length;
        }
    }
}
