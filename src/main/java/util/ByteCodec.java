/*
 * Writes and reads 16-, 32- and 64-bit numbers most significant byte first at a given array
 * offset. Each call touches index through index plus the width minus one, and an offset out of
 * range throws before any byte beyond the end is written.
 */
package util;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * Big-endian numbers in byte arrays, so that unsigned byte order sorts non-negative values by size.
 */
public final class ByteCodec {

    private ByteCodec() {
    }

    public static void writeShort(final int value, final byte @NotNull [] bytes, final int index) {
        // Only the low 16 bits are stored: 0x1234 becomes 0x12 then 0x34.
        bytes[index] = (byte) (value >>> 8);
        bytes[index + 1] = (byte) value;
    }

    public static int readUnsignedShort(final byte @NotNull [] bytes, final int index) {
        // Masking with 0xFF undoes sign extension, so bytes 0xFF and 0xFE read as 65534, not a
        // negative number.
        return (bytes[index] & 0xFF) << 8 | bytes[index + 1] & 0xFF;
    }

    public static void writeInt(final int value, final byte @NotNull [] bytes, final int index) {
        bytes[index] = (byte) (value >>> 24);
        bytes[index + 1] = (byte) (value >>> 16);
        bytes[index + 2] = (byte) (value >>> 8);
        bytes[index + 3] = (byte) value;
    }

    public static int readInt(final byte @NotNull [] bytes, final int index) {
        // The top byte shifted by 24 carries its sign bit, so this returns a signed int.
        return (bytes[index] & 0xFF) << 24 | (bytes[index + 1] & 0xFF) << 16 | (bytes[index + 2] & 0xFF) << 8 |
                bytes[index + 3] & 0xFF;
    }

    public static void writeLong(final long value, final byte @NotNull [] bytes, final int index) {
        // The high half goes first so the eight bytes stay most significant first.
        writeInt((int) (value >>> 32), bytes, index);
        writeInt((int) value, bytes, index + 4);
    }

    public static long readLong(final byte @NotNull [] bytes, final int index) {
        // Masking the low half stops its sign from spreading: a low int of -1 would otherwise turn
        // all upper 32 bits to ones.
        return (long) readInt(bytes, index) << 32 | readInt(bytes, index + 4) & 0xFFFFFFFFL;
    }
}
