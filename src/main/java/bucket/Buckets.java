package bucket;

import cluster.Cursor;

import com.google.common.collect.ImmutableMap;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The stores keep their entries in a fixed number of buckets, chosen from the key, and are read
 * bucket by bucket in key order through a {@link Cursor}.
 */
public final class Buckets {

    private Buckets() {
    }

    public static int forClient(final @NotNull String clientId, final int bucketCount) {
        return Math.floorMod(clientId.hashCode(), bucketCount);
    }

    public static <V> @NotNull List<ConcurrentSkipListMap<String, V>> create(final int bucketCount) {
        final List<ConcurrentSkipListMap<String, V>> buckets = new ArrayList<>(bucketCount);
        for (int i = 0; i < bucketCount; i++) {
            buckets.add(new ConcurrentSkipListMap<>());
        }
        return buckets;
    }

    /**
     * Puts the next batch of at most the cursor's batch size, following the cursor's position, into
     * the cursor, and moves the cursor on.
     */
    public static <V> void readBatch(
            final @NotNull Cursor<ImmutableMap<String, V>> cursor,
            final @NotNull List<? extends NavigableMap<String, V>> buckets) {
        final ImmutableMap.Builder<String, V> batch = ImmutableMap.builder();
        final int bucketCount = Math.min(cursor.getBucketCount(), buckets.size());
        int bucket = cursor.getBucket();
        String lastKey = cursor.getLastKey();
        int count = 0;
        while (bucket < bucketCount && count < cursor.getBatchSize()) {
            final NavigableMap<String, V> entries =
                    lastKey == null ? buckets.get(bucket) : buckets.get(bucket).tailMap(lastKey, false);
            final Iterator<Map.Entry<String, V>> iterator = entries.entrySet().iterator();
            while (iterator.hasNext() && count < cursor.getBatchSize()) {
                final Map.Entry<String, V> entry = iterator.next();
                batch.put(entry.getKey(), entry.getValue());
                lastKey = entry.getKey();
                count++;
            }
            if (!iterator.hasNext()) {
                bucket++;
                lastKey = null;
            }
        }
        cursor.moveTo(batch.build(), bucket, lastKey, bucket < bucketCount);
    }
}
