package message;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * One MQTT 5 user property; a message may carry several of the same name.
 */
public class UserProperty {

    private final @NotNull String name;
    private final @NotNull String value;

    public UserProperty(final @NotNull String name, final @NotNull String value) {
        this.name = name;
        this.value = value;
    }

    public @NotNull String getName() {
        return name;
    }

    public @NotNull String getValue() {
        return value;
    }
}
