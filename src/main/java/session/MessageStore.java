/*
 * Keeps client sessions in memory across a configured number of buckets, each a map from client id
 * to the session paired with its timestamp. putClientSession and getClientSession pick the bucket
 * through Buckets.forClient with the same count, which is how a read finds what a write stored.
 * readClientSessions passes the buckets to Buckets.readBatch to fill a cursor batch.
 */
package session;

import configuration.ConfigProperties;

import cluster.Cursor;

import bucket.Buckets;

import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

import model.ClientSession;

import util.DiskSpaceMonitor;
import util.Versioned;

import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The client sessions, in memory, by client id in buckets; each with the time it was last written
 * (for a disconnected client: when it disconnected).
 */
@Singleton
public class MessageStore {

    private final int bucketCount;
    /**
     * ConcurrentSkipListMap keeps the ids of each bucket sorted and allows reads while writes go
     * on.
     */
    private final @NotNull List<ConcurrentSkipListMap<String, Versioned<ClientSession>>> buckets;

    @Inject
    public MessageStore(final @NotNull ConfigProperties configuration) {
        bucketCount = configuration.getInt("persistence.bucket.count");
        buckets = Buckets.create(bucketCount);
    }

    /**
     * Reads the next batch of sessions into the cursor.
     */
    public @NotNull ListenableFuture<Void> readClientSessions(
            final @NotNull DiskSpaceMonitor diskSpace,
            final @NotNull Cursor<ImmutableMap<String, Versioned<ClientSession>>> cursor) {
        // The batch is filled before returning, so the returned future is already complete.
        Buckets.readBatch(cursor, buckets);
        return Futures.immediateVoidFuture();
    }

    public void putClientSession(final @NotNull String clientId, final @NotNull ClientSession session, final long timestamp) {
        // Overwrites any session and timestamp already stored for this id.
        buckets.get(Buckets.forClient(clientId, bucketCount)).put(clientId, new Versioned<>(session, timestamp));
    }

    public @Nullable Versioned<ClientSession> getClientSession(final @NotNull String clientId) {
        return buckets.get(Buckets.forClient(clientId, bucketCount)).get(clientId);
    }
}
