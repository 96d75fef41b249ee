/*
 * Checks that ConfigProperties returns a key's default from ConfigDefaults.DEFAULTS and that a
 * system property set afterwards overrides it on the same instance; the property is cleared after
 * each test.
 */
package configuration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ConfigPropertiesTest {

    @AfterEach
    void clearOverride() {
        System.clearProperty(ConfigDefaults.DATA_BACKUP_DISK_SPACE_THRESHOLD);
    }

    @Test
    void defaultIsReadAndSystemPropertyOverridesIt() {
        final ConfigProperties properties = new ConfigProperties();
        final String key = ConfigDefaults.DATA_BACKUP_DISK_SPACE_THRESHOLD;
        assertEquals(Long.parseLong(ConfigDefaults.DEFAULTS.get(key)), properties.getLong(key));

        // Set after the instance was built, so the override is read at lookup time.
        System.setProperty(key, "0");
        assertEquals(0, properties.getInt(key));
    }
}
