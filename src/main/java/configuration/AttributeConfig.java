package configuration;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * The settings of client session attributes.
 */
public class AttributeConfig {

    private final int valueMaxSize;

    AttributeConfig(final @NotNull ConfigProperties properties) {
        valueMaxSize = properties.getInt(ConfigDefaults.PERSISTENCE_CONNECTION_ATTRIBUTE_VALUE_MAX_SIZE);
    }

    /** The largest value in bytes that an attribute may hold. */
    public int getValueMaxSize() {
        return valueMaxSize;
    }
}
