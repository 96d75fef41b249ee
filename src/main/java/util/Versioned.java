package util;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * A stored value with the time (ms) it was last written.
 */
public class Versioned<T> {

    private final @NotNull T value;
    private final long timestamp;

    public Versioned(final @NotNull T value, final long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public @NotNull T getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
