/*
 * Holds what one client-event store hands another: a list of event entries in the order they are
 * added, and the client-id record bytes looked up by (client bucket index, epoch).
 */
package app.clientevents;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What one store hands another: event values newest first, and the client-id record of each
 * (client bucket, epoch) pair they use.
 */
class ReplicaData {

    /**
     * Lookups compare keys by value: two ReplicaKeys with the same bucket index and epoch find the
     * same record, because equals and hashCode both use only those two fields.
     */
    final @NotNull Map<@NotNull ReplicaKey, byte @NotNull []> handles = new HashMap<>();
    final @NotNull List<@NotNull ReplicaEntry> entries = new ArrayList<>();

    static class ReplicaKey {

        final int clientBucketIndex;
        final int epoch;

        ReplicaKey(final int clientBucketIndex, final int epoch) {
            this.clientBucketIndex = clientBucketIndex;
            this.epoch = epoch;
        }

        @Override
        public boolean equals(final Object o) {
            return o instanceof ReplicaKey && ((ReplicaKey) o).clientBucketIndex == clientBucketIndex &&
                    ((ReplicaKey) o).epoch == epoch;
        }

        @Override
        public int hashCode() {
            // For example, bucket 2 with epoch 5 hashes to 67. The pairs (0,31) and (1,0) both
            // hash to 31, and equals still tells them apart.
            return 31 * clientBucketIndex + epoch;
        }
    }

    static class ReplicaEntry {

        final int clientBucketIndex;
        final long timeFrameStart;
        /** The stored event value. */
        final byte @NotNull [] data;

        ReplicaEntry(final int clientBucketIndex, final long timeFrameStart, final byte @NotNull [] data) {
            this.clientBucketIndex = clientBucketIndex;
            this.timeFrameStart = timeFrameStart;
            this.data = data;
        }
    }
}
