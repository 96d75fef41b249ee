/*
 * Wraps the single ConfigProperties and hands out one config object per area of settings.
 */
package configuration;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The settings as the parts of the node read them, grouped by part.
 */
@Singleton
public class ConfigContext {

    private final @NotNull ConfigProperties properties;

    @Inject
    public ConfigContext(final @NotNull ConfigProperties properties) {
        this.properties = properties;
    }

    public @NotNull ConfigProperties getProperties() {
        return properties;
    }

    public @NotNull ClientEventsConfig getClientEvents() {
        // Builds a new object on every call. ClientEventsConfig reads its value anew on each
        // getter call.
        return new ClientEventsConfig(properties);
    }

    public @NotNull AttributeConfig getAttributeConfig() {
        // AttributeConfig reads its size when constructed, so each call takes the current setting.
        return new AttributeConfig(properties);
    }
}
