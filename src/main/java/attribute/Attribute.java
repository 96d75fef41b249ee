package attribute;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * One session attribute of a client: a key, a value of bytes and the time it was set.
 */
public class Attribute {

    private final @NotNull String key;
    private final byte @NotNull [] value;
    private final long timestamp;

    public Attribute(final @NotNull String key, final byte @NotNull [] value, final long timestamp) {
        this.key = key;
        this.value = value;
        this.timestamp = timestamp;
    }

    public @NotNull String getKey() {
        return key;
    }

    public byte @NotNull [] getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
