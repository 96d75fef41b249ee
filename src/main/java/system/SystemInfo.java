/*
 * Gives the node's fixed version string and its home folder as configured.
 */
package system;

import configuration.ConfigProperties;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The node's product version and home folder.
 */
@Singleton
public class SystemInfo {

    /**
     * Read directly by SystemInfoProvider, so both report the same version.
     */
    public static final @NotNull String VERSION = "1.0.0";

    private final @NotNull ConfigProperties configuration;

    @Inject
    public SystemInfo(final @NotNull ConfigProperties configuration) {
        this.configuration = configuration;
    }

    public @NotNull File getDirectory() {
        // Asks the configuration on each call rather than caching the folder.
        return configuration.getHomeFolder();
    }

    public @NotNull String getVersion() {
        return VERSION;
    }
}
