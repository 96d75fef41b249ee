package cluster;

import configuration.ConfigProperties;

import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

/**
 * The position of a batch-by-batch read through a bucketed store, and the batch last read.
 */
public class Cursor<T> {

    private final int bucketCount;
    private final int batchSize;
    private int bucket;
    private @Nullable String lastKey;
    private @Nullable T value;
    private boolean more = true;

    public Cursor(final int bucketCount, final int batchSize) {
        this.bucketCount = bucketCount;
        this.batchSize = batchSize;
    }

    public Cursor(final @NotNull ConfigProperties configuration) {
        this(configuration.getInt("persistence.bucket.count"), configuration.getInt("persistence.batched.read.count"));
    }

    /**
     * @return the batch last read, null before the first read
     */
    public @Nullable T getValue() {
        return value;
    }

    /**
     * @return whether a further read can return more entries
     */
    public boolean hasMore() {
        return more;
    }

    public int getBucketCount() {
        return bucketCount;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getBucket() {
        return bucket;
    }

    public @Nullable String getLastKey() {
        return lastKey;
    }

    public void moveTo(final @NotNull T value, final int bucket, final @Nullable String lastKey, final boolean more) {
        this.value = value;
        this.bucket = bucket;
        this.lastKey = lastKey;
        this.more = more;
    }
}
