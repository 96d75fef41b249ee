package cluster;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.util.BitSet;

/**
 * Matches the buckets it is given, such as those a node no longer owns or hands to a replica.
 */
public class BucketMatcher {

    private final @NotNull BitSet buckets = new BitSet();

    public BucketMatcher(final int @NotNull ... buckets) {
        for (final int bucket : buckets) {
            this.buckets.set(bucket);
        }
    }

    public boolean match(final int bucket) {
        return buckets.get(bucket);
    }
}
