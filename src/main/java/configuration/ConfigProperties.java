package configuration;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.io.File;

import javax.inject.Singleton;

/**
 * Reads the settings: a JVM system property of a key overrides its default in
 * {@link ConfigDefaults#DEFAULTS}.
 */
@Singleton
public class ConfigProperties {

    /** The node's home folder; backup/, data/ and license/ lie below it. */
    public static final String HOME_FOLDER = "node.home.folder";

    public @NotNull String getString(final @NotNull String key) {
        final String value = System.getProperty(key, ConfigDefaults.DEFAULTS.get(key));
        if (value == null) {
            throw new IllegalArgumentException("No setting named '" + key + "'");
        }
        return value.trim();
    }

    public int getInt(final @NotNull String key) {
        return Integer.parseInt(getString(key));
    }

    public long getLong(final @NotNull String key) {
        return Long.parseLong(getString(key));
    }

    public @NotNull File getHomeFolder() {
        return new File(System.getProperty(HOME_FOLDER, System.getProperty("user.dir")));
    }
}
