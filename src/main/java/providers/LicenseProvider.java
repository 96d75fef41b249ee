package providers;

import com.hivemq.extension.sdk.api.annotations.NotNull;
import licensing.LicenseInfo;
import model.LicenseType;

import java.time.LocalDateTime;
import java.util.List;

import javax.inject.Singleton;

/** Stand-in: no licence file can be verified (no key can be had), so none is accepted; the evaluation licence is active. */
@Singleton
public class LicenseProvider {

    public static final int EVALUATION_MAX_CONNECTIONS = 25;
    public static final String SUPPORT_CONTACT = "sales@nimbus.example";
    public static final String HELP_URL = "https://nimbus.example/licensing";

    private final @NotNull LicenseInfo evaluationLicense = new LicenseInfo(LicenseType.TRIAL, "", "", "", "",
            SUPPORT_CONTACT, HELP_URL, LocalDateTime.now(), LocalDateTime.MAX,
            new LicenseInfo.ConnectionLimits(EVALUATION_MAX_CONNECTIONS, 0, LocalDateTime.MAX, false), null);

    public @NotNull LicenseInfo getActiveLicense() {
        return evaluationLicense;
    }

    /** The valid licences read from licence files: none. */
    public @NotNull List<LicenseInfo> getLicenses() {
        return List.of();
    }

    /** The expired licences read from licence files: none. */
    public @NotNull List<LicenseInfo> getExpiredLicenses() {
        return List.of();
    }
}
