package support;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * The type of the values a persistence read returns.
 */
public class TypeReference<T> {

    private final @NotNull Class<T> type;

    public TypeReference(final @NotNull Class<T> type) {
        this.type = type;
    }

    public @NotNull Class<T> getType() {
        return type;
    }
}
