package storage;

import configuration.ConfigProperties;

import cluster.Cursor;

import bucket.Buckets;

import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import messages.RetainedMessage;

import retained.RetainedMessageHolder;

import util.DiskSpaceMonitor;
import util.Versioned;

import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The retained messages, in memory, by topic in buckets, read chunk by chunk; each with the time
 * it arrived.
 */
@Singleton
public class RetainedMessageProvider {

    private final int bucketCount;
    private final @NotNull List<ConcurrentSkipListMap<String, Versioned<RetainedMessageHolder>>> buckets;

    @Inject
    public RetainedMessageProvider(final @NotNull ConfigProperties configuration) {
        bucketCount = configuration.getInt("persistence.bucket.count");
        buckets = Buckets.create(bucketCount);
    }

    /**
     * Reads the next chunk of retained messages into the cursor.
     */
    public @NotNull ListenableFuture<Void> loadChunk(
            final @NotNull DiskSpaceMonitor diskSpace,
            final @NotNull Cursor<ImmutableMap<String, Versioned<RetainedMessageHolder>>> cursor) {
        Buckets.readBatch(cursor, buckets);
        return Futures.immediateVoidFuture();
    }

    /**
     * Sets the retained message of the topic, replacing the one before.
     */
    public void putRetainedMessage(final @NotNull String topic, final @NotNull RetainedMessage message) {
        buckets.get(Buckets.forClient(topic, bucketCount)).put(topic, new Versioned<>(message, message.getTimestamp()));
    }
}
