/*
 * Holds one licence as a fixed set of values: the constructor stores each argument as given and
 * every getter returns its field unchanged. The limits sit in two nested value types,
 * ConnectionLimits and CpuLimits, and either reference may be null. Equality compares every field,
 * while hashCode uses only five of them, so equal licences always get equal hashes.
 */
package licensing;

import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;
import model.LicenseType;

import java.time.LocalDateTime;
import java.util.Objects;

/**
 * One licence: its type, file, owner, contacts, dates and limits. Connection limits are set for
 * every type but CPU_LIMITED, CPU limits for CPU_LIMITED only.
 */
public class LicenseInfo {

    private final @NotNull LicenseType type;
    private final @NotNull String filename;
    private final @NotNull String owner;
    private final @NotNull String contactName;
    private final @NotNull String contactEmail;
    private final @NotNull String supportContact;
    private final @NotNull String helpUrl;
    private final @NotNull LocalDateTime startDate;
    private final @NotNull LocalDateTime expirationDate;
    /**
     * Null when the licence carries no connection limits; equals compares it with Objects.equals,
     * so two licences that both lack it still match.
     */
    private final @Nullable ConnectionLimits connectionLimits;
    /**
     * Null when the licence carries no CPU limits; it is compared the same way as
     * connectionLimits.
     */
    private final @Nullable CpuLimits cpuLimits;

    public LicenseInfo(
            final @NotNull LicenseType type,
            final @NotNull String filename,
            final @NotNull String owner,
            final @NotNull String contactName,
            final @NotNull String contactEmail,
            final @NotNull String supportContact,
            final @NotNull String helpUrl,
            final @NotNull LocalDateTime startDate,
            final @NotNull LocalDateTime expirationDate,
            final @Nullable ConnectionLimits connectionLimits,
            final @Nullable CpuLimits cpuLimits) {
        this.type = type;
        this.filename = filename;
        this.owner = owner;
        this.contactName = contactName;
        this.contactEmail = contactEmail;
        this.supportContact = supportContact;
        this.helpUrl = helpUrl;
        this.startDate = startDate;
        this.expirationDate = expirationDate;
        this.connectionLimits = connectionLimits;
        this.cpuLimits = cpuLimits;
    }

    public @NotNull LicenseType getType() {
        return type;
    }

    public @NotNull String getFilename() {
        return filename;
    }

    public @NotNull String getOwner() {
        return owner;
    }

    public @NotNull String getContactName() {
        return contactName;
    }

    public @NotNull String getContactEmail() {
        return contactEmail;
    }

    public @NotNull String getSupportContact() {
        return supportContact;
    }

    public @NotNull String getHelpUrl() {
        return helpUrl;
    }

    public @NotNull LocalDateTime getStartDate() {
        return startDate;
    }

    public @NotNull LocalDateTime getExpirationDate() {
        return expirationDate;
    }

    public @Nullable ConnectionLimits getConnectionLimits() {
        return connectionLimits;
    }

    public @Nullable CpuLimits getCpuLimits() {
        return cpuLimits;
    }

    @Override
    public boolean equals(final @Nullable Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without any further check. A
        // subclass instance can pass this test.
        if (!(o instanceof LicenseInfo)) {
            return false;
        }
        final LicenseInfo other = (LicenseInfo) o;
        // type is an enum and is compared by identity. Strings and dates are compared by value.
        // Only the two nullable limit fields go through Objects.equals, which treats two nulls as
        // equal.
        return type == other.type && filename.equals(other.filename) && owner.equals(other.owner) &&
                contactName.equals(other.contactName) && contactEmail.equals(other.contactEmail) &&
                supportContact.equals(other.supportContact) && helpUrl.equals(other.helpUrl) &&
                startDate.equals(other.startDate) && expirationDate.equals(other.expirationDate) &&
                Objects.equals(connectionLimits, other.connectionLimits) && Objects.equals(cpuLimits, other.cpuLimits);
    }

    @Override
    public int hashCode() {
        // The hash covers only type, filename, owner and the two dates. Licences equal under
        // equals agree on these five, so they hash alike. Two licences that differ only in
        // contactEmail get the same hash but are not equal.
        return Objects.hash(type, filename, owner, startDate, expirationDate);
    }

    /**
     * The connection limits: the most connections, the count from which a warning shows (0 for
     * none), the end of software and support, and whether the licence covers a cluster.
     */
    public static class ConnectionLimits {

        private final long maxConnections;
        private final long warningThreshold;
        private final @NotNull LocalDateTime supportExpirationDate;
        private final boolean clusterLicense;

        public ConnectionLimits(
                final long maxConnections,
                final long warningThreshold,
                final @NotNull LocalDateTime supportExpirationDate,
                final boolean clusterLicense) {
            this.maxConnections = maxConnections;
            this.warningThreshold = warningThreshold;
            this.supportExpirationDate = supportExpirationDate;
            this.clusterLicense = clusterLicense;
        }

        public long getMaxConnections() {
            return maxConnections;
        }

        public long getWarningThreshold() {
            return warningThreshold;
        }

        public @NotNull LocalDateTime getSupportExpirationDate() {
            return supportExpirationDate;
        }

        public boolean isClusterLicense() {
            return clusterLicense;
        }

        /**
         * Has no identity shortcut, because the comparison is cheap. A null argument fails the
         * instanceof test and gives false.
         */
        @Override
        public boolean equals(final @Nullable Object o) {
            // All four fields must match. For example, limits of 1000 and 900 differ from 1000 and
            // 0 even when the support date and cluster flag agree.
            return o instanceof ConnectionLimits && maxConnections == ((ConnectionLimits) o).maxConnections &&
                    warningThreshold == ((ConnectionLimits) o).warningThreshold &&
                    supportExpirationDate.equals(((ConnectionLimits) o).supportExpirationDate) &&
                    clusterLicense == ((ConnectionLimits) o).clusterLicense;
        }

        @Override
        public int hashCode() {
            // Objects.hash boxes the long and boolean values. Because it covers the same four
            // fields that equals compares, equal limits always give equal hashes.
            return Objects.hash(maxConnections, warningThreshold, supportExpirationDate, clusterLicense);
        }
    }

    /**
     * The CPU limits: the most cores (-1 for no limit), whether the licence is an evaluation, and
     * its edition.
     */
    public static class CpuLimits {

        private final long maxCores;
        private final boolean evaluation;
        private final @NotNull String edition;

        public CpuLimits(final long maxCores, final boolean evaluation, final @NotNull String edition) {
            this.maxCores = maxCores;
            this.evaluation = evaluation;
            this.edition = edition;
        }

        public long getMaxCores() {
            return maxCores;
        }

        public boolean isEvaluation() {
            return evaluation;
        }

        public @NotNull String getEdition() {
            return edition;
        }

        @Override
        public boolean equals(final @Nullable Object o) {
            // maxCores and evaluation are compared as primitives, and edition by string content,
            // so two editions spelled the same but held in different String objects still match.
            return o instanceof CpuLimits && maxCores == ((CpuLimits) o).maxCores &&
                    evaluation == ((CpuLimits) o).evaluation && edition.equals(((CpuLimits) o).edition);
        }

        @Override
        public int hashCode() {
            // Covers the same three fields as equals.
            return Objects.hash(maxCores, evaluation, edition);
        }
    }
}
