package configuration;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * The client event store's settings.
 */
public class ClientEventsConfig {

    private final @NotNull ConfigProperties properties;

    ClientEventsConfig(final @NotNull ConfigProperties properties) {
        this.properties = properties;
    }

    /** How long client events are kept, in ms ("client-events.lifetime.max"). */
    public long getRetentionMillis() {
        return properties.getLong("client-events.lifetime.max");
    }
}
