/*
 * Stores per-client event blobs in one RocksDB database per bucket, keyed by time frame and client
 * bucket, with client id strings replaced by integer handles that are scoped to an epoch.
 * addEvents and the replica path follow the same steps: rotate the epoch when handles run short,
 * register the ids, merge the new events into any stored value for the same key, and persist new
 * id records beside that value. getEvents reads one client's slice across aligned time frames, and
 * deleteExpiredEvents drops frames and whole epochs past retention. Per-bucket state lives in
 * BucketState, and recover rebuilds its epoch bounds from disk.
 */
package app.clientevents;

import com.codahale.metrics.Counter;
import com.codahale.metrics.Gauge;
import com.codahale.metrics.MetricRegistry;
import com.google.common.annotations.VisibleForTesting;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

import cluster.BucketMatcher;
import configuration.ConfigContext;
import configuration.ConfigProperties;
import messaging.MessageBus;
import monitoring.MetricNames;
import persistence.AbstractEventStore;
import util.ByteCodec;
import util.TaskScheduler;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.rocksdb.Options;
import org.rocksdb.RocksDB;
import org.rocksdb.RocksDBException;
import org.rocksdb.RocksIterator;
import org.rocksdb.Statistics;
import org.rocksdb.WriteBatch;
import org.rocksdb.WriteOptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class ClientEventStore extends AbstractEventStore {

    private static final Logger log = LoggerFactory.getLogger(ClientEventStore.class);
    /**
     * Size of the fixed header written through KeyCodec at the start of every event value; the
     * handle array starts at this offset and the offset array follows it after count * 4 bytes.
     */
    private static final int HEADER_LENGTH = 13;
    private static final byte VERSION = 0;
    /**
     * Placeholder id used wherever a handle cannot be mapped back to a string; it starts with a
     * NUL character.
     */
    private static final @NotNull String UNKNOWN_CLIENT = "\0unknown";

    public static final @NotNull String CLIENT_EVENTS_NAME = "client_events";
    public static final @NotNull String SCHEMA_TAG = "040000_R";

    /**
     * Retention in milliseconds, subtracted from the current time in deleteExpiredEvents to find
     * the first time frame to keep.
     */
    private final long retentionOffset;
    /**
     * Length of one time frame in milliseconds, a power of two; getEvents steps by it because the
     * frames of one bucket are exactly this far apart.
     */
    final int timeFrameCount;
    private final int timeFrameMask;
    private final int bucketMask;
    /**
     * Shift between the frame boundaries of neighbouring buckets, timeFrameCount divided by the
     * bucket count, so each bucket's frames start at a different point.
     */
    final int bucketStride;
    /**
     * Per-epoch handle limit of one bucket; reducedHandleCount replaces it once the count of live
     * ids across all buckets passes maxHandleCount. With 16 handle bits and 2 bucket bits they are
     * 65536 and 16384.
     */
    private final int maxHandleCount;
    private final int reducedHandleCount;
    /**
     * Soft byte budgets: a page or a replica batch stops after the entry that reaches them, so one
     * result can exceed its budget by one entry.
     */
    private final int maxGetBytes;
    private final int maxReplicateBytes;

    /**
     * Field initializers run after the super constructor returns, so getBucketCount() is read once
     * the base class holds its settings; the constructor body fills every slot.
     */
    private final @NotNull BucketState @NotNull [] bucketStates = new BucketState[getBucketCount()];

    private final @NotNull Counter byteCounter;
    private final @NotNull Counter eventCounter;
    /**
     * Number of ids held in the in-memory maps of all buckets together; rotation subtracts the
     * cleared map's size. It feeds a gauge and decides which handle limit applies.
     */
    private final @NotNull AtomicInteger clientIdCount;
    private final @NotNull Counter epochCounter;

    @Inject
    public ClientEventStore(@NotNull ConfigContext ctx, @NotNull TaskScheduler tasks, @NotNull MessageBus messageBus,
            @NotNull MetricRegistry metrics) {
        // The base class receives 2^bucketBits as its bucket count, which matches bucketMask
        // below; computeBucketBits is static so it can run before this object exists.
        super(tasks, messageBus, metrics, ctx.getProperties(), 1 << computeBucketBits(ctx.getProperties()),
                ctx.getProperties().getInt("client-events.persistence.memtable.size-portion"),
                ctx.getProperties().getInt("client-events.persistence.block-cache.size-portion"),
                ctx.getProperties().getInt("client-events.persistence.block-size"), true);
        for (int i = 0; i < bucketStates.length; i++) {
            bucketStates[i] = new BucketState();
        }
        byteCounter = metrics.counter(MetricNames.CLIENT_EVENTS_BYTE_COUNT.metricName());
        eventCounter = metrics.counter(MetricNames.CLIENT_EVENTS_ENTRY_COUNT.metricName());
        clientIdCount = new AtomicInteger();
        metrics.register(MetricNames.CLIENT_EVENTS_CLIENT_ID_COUNT.metricName(), (Gauge<Integer>) clientIdCount::get);
        epochCounter = metrics.counter(MetricNames.CLIENT_EVENTS_EPOCH_COUNT.metricName());
        retentionOffset = ctx.getClientEvents().getRetentionMillis();

        ConfigProperties p = ctx.getProperties();
        int timeFrameBits = p.getInt("client-events.time-frame-duration-bits");
        timeFrameCount = 1 << timeFrameBits;
        timeFrameMask = timeFrameCount - 1;
        int bucketBits = computeBucketBits(p);
        bucketMask = (1 << bucketBits) - 1;
        // Subtraction binds tighter than the shift, so this is 1 << (timeFrameBits - bucketBits);
        // 16 frame bits and 2 bucket bits give a stride of 16384 ms.
        bucketStride = 1 << timeFrameBits - bucketBits;
        int handleBits = p.getInt("client-events.max-handle-bits");
        maxHandleCount = 1 << handleBits;
        reducedHandleCount = 1 << handleBits - bucketBits;
        maxGetBytes = p.getInt("client-events.get.max-bytes");
        maxReplicateBytes = p.getInt("client-events.replicate.max-bytes");
    }

    /**
     * Caps the configured bucket bits at floor(log2) of persistence.bucket.count. Example: a count
     * of 100 gives maxExp 6, so 8 configured bits become 6, which means 64 buckets.
     */
    private static int computeBucketBits(@NotNull ConfigProperties p) {
        int maxExp = 31 - Integer.numberOfLeadingZeros(p.getInt("persistence.bucket.count"));
        int bucketBits = p.getInt("client-events.persistence.bucket-bits");
        return Math.min(maxExp, bucketBits);
    }

    @Override
    protected @NotNull String getName() {
        return CLIENT_EVENTS_NAME;
    }

    @Override
    protected @NotNull String getVersionTag() {
        return SCHEMA_TAG;
    }

    @Override
    protected @NotNull Options createOptions() {
        return new Options().setCreateIfMissing(true).setStatistics(new Statistics());
    }

    @Override
    protected @NotNull Logger getLogger() {
        return log;
    }

    @Override
    @PostConstruct
    protected void start() {
        super.start();
    }

    /**
     * Rebuilds each bucket's epoch bounds from the stored client id records. Handles and epochs
     * live only in memory between restarts, so recovery has to derive them from disk.
     */
    @Override
    protected void recover() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < databases.length; i++) {
            RocksDB db = databases[i];
            BucketState state = bucketStates[i];
            try (RocksIterator it = db.newIterator()) {
                // clientIdsKey(0, 0) is the lowest client id key. If the first key at or after it
                // carries the client-ids prefix, at least one id record exists, and its epoch is
                // the oldest.
                it.seek(KeyCodec.clientIdsKey(0, 0));
                if (it.isValid()) {
                    byte[] firstKey = it.key();
                    if (firstKey[0] == KeyCodec.CLIENT_IDS_PREFIX) {
                        state.oldestEpoch = KeyCodec.clientIdsKeyEpoch(firstKey);
                        // Stepping back from the highest possible client id key finds the newest
                        // stored epoch. nextEpoch is set one past it because the in-memory id map
                        // starts empty, and new handles must not share an epoch with records
                        // already on disk.
                        it.seekForPrev(KeyCodec.clientIdsKey(Integer.MAX_VALUE, Integer.MAX_VALUE));
                        assert it.isValid() : "serializedOldestHandleKey exists";
                        byte[] lastKey = it.key();
                        assert lastKey[0] == KeyCodec.CLIENT_IDS_PREFIX : "serializedOldestHandleKey exists";
                        state.nextEpoch = KeyCodec.clientIdsKeyEpoch(lastKey) + 1;
                        epochCounter.inc(state.nextEpoch - state.oldestEpoch);
                    }
                }
            }
            // now minus its offset within this bucket's frame grid is the start of the current
            // frame. Each recovered epoch is queued with that frame, so it expires only once a
            // full retention period has passed from now.
            long timeFrame = now - timeFrameStartOf(now, i);
            state.latestTimeFrame = timeFrame;
            for (int epoch = state.oldestEpoch; epoch < state.nextEpoch; epoch++) {
                state.epochQueue.offer(timeFrame);
            }
            // Prunes frames and epochs that are already past retention as soon as the state is
            // rebuilt.
            deleteExpiredEvents(i, now);
        }
    }

    /**
     * clientIdOffsets[i] is where client i's events start in eventData, and the next offset (or
     * eventData.length) ends them. byteCount goes into the value header and the metrics as given.
     * Failures are logged rather than thrown, and the events of this call are then lost.
     */
    void addEvents(int bucketIndex, int clientBucketIndex, long timeFrameStart, @NotNull String @NotNull [] clientIds,
            int @NotNull [] clientIdOffsets, byte @NotNull [] eventData, int byteCount) {
        assert bucketIndex == bucketIndexOf(clientBucketIndex) : "bucketIndex must be derived from clientBucketIndex";
        assert timeFrameStartOf(timeFrameStart, bucketIndex) == 0 : "timeFrameStart must be correctly aligned";
        assert clientIds.length == clientIdOffsets.length : "each client id must have exactly one offset";

        RocksDB db = databases[bucketIndex];
        BucketState state = bucketStates[bucketIndex];

        // Rotation happens before registering so that every handle of this call comes from one
        // epoch.
        rotateEpochIfFull(state, clientIds, timeFrameStart);

        LinkedList<String> newClientIds = new LinkedList<>();
        long[] clientHandles = registerClientIds(state, clientIds, newClientIds);
        byte[] serializedKey = KeyCodec.eventKey(timeFrameStart, clientBucketIndex);
        byte[] serializedValue = mergeWithStoredBucket(clientBucketIndex, timeFrameStart, clientIds, clientIdOffsets,
                eventData, byteCount, db, state, newClientIds, clientHandles, serializedKey);
        if (serializedValue == null) { // non-recoverable error
            return;
        }

        try {
            // With no new ids the id record is unchanged and a single put is enough. Otherwise the
            // appended id record and the value go into one WriteBatch and are applied together.
            if (newClientIds.size() == 0) {
                db.put(serializedKey, serializedValue);
            } else {
                clientIdCount.addAndGet(newClientIds.size());

                try (WriteBatch wb = new WriteBatch(); WriteOptions wo = new WriteOptions()) {
                    // New ids received consecutive handles ending at nextClientId - 1, so the
                    // first of them is nextClientId minus their count. Example: nextClientId 10
                    // and 3 new ids give handles 7, 8 and 9.
                    writeClientIds(state.nextEpoch, clientBucketIndex, state.nextClientId - newClientIds.size(),
                            newClientIds, db::get, wb::put);
                    wb.put(serializedKey, serializedValue);
                    db.write(wo, wb);
                }
            }
        } catch (RocksDBException e) {
            log.error("Error while adding client events for clients {} and time frame {}. "
                    + "You will not be able to retrieve these events.", Arrays.toString(clientIds), timeFrameStart);
            log.debug("Original exception ", e);
        }
    }

    /**
     * The check counts every id of the call as new, so rotation can happen even when some ids are
     * already known. Rotating empties the map, restarts handles at 0, advances to the next epoch,
     * and queues the latest frame seen, which already includes this call's frame. The closed epoch
     * can then expire together with that frame.
     */
    private void rotateEpochIfFull(@NotNull BucketState state, @NotNull String @NotNull [] clientIds,
            long timeFrameStart) {
        if (timeFrameStart > state.latestTimeFrame) {
            state.latestTimeFrame = timeFrameStart;
        }
        // Example with 16 handle bits and 2 bucket bits: once more than 65536 ids are live across
        // all buckets, a bucket rotates after 16384 handles instead of 65536.
        int limit = clientIdCount.get() > maxHandleCount ? reducedHandleCount : maxHandleCount;
        if (state.nextClientId + clientIds.length > limit) {
            clientIdCount.addAndGet(-state.clientIds.size());
            state.clientIds.clear();
            state.nextClientId = 0;
            state.nextEpoch++;
            state.epochQueue.offer(state.latestTimeFrame);
            epochCounter.inc();
        }
    }

    /**
     * Returns one packed long per input id that joins the id's handle with its position in
     * clientIds. Unknown ids take the next handle and are appended to newClientIds in that same
     * order, which keeps the handles of newClientIds consecutive.
     */
    private long @NotNull [] registerClientIds(@NotNull BucketState state, @NotNull String @NotNull [] clientIds,
            @NotNull LinkedList<@NotNull String> newClientIds) {
        long[] clientHandles = new long[clientIds.length];
        for (int i = 0; i < clientIds.length; i++) {
            String clientId = clientIds[i];
            Integer clientHandle = state.clientIds.get(clientId);
            if (clientHandle == null) {
                clientHandle = state.nextClientId++;
                state.clientIds.put(clientId, clientHandle);
                newClientIds.add(clientId);
            }
            clientHandles[i] = KeyCodec.handleWithIndex(clientHandle, i);
        }
        // Sorting puts the packed values in the order that encodeNewEpoch and mergeEpochs write
        // them, and the position half still locates each id's events.
        Arrays.sort(clientHandles);
        return clientHandles;
    }

    /**
     * Returns null only when reading the stored value fails; the caller then writes nothing for
     * this key.
     */
    private byte @Nullable [] mergeWithStoredBucket(int clientBucketIndex, long timeFrameStart,
            @NotNull String @NotNull [] clientIds, int @NotNull [] clientIdOffsets, byte @NotNull [] eventData,
            int byteCount, @NotNull RocksDB db, @NotNull BucketState state, @NotNull LinkedList<String> newClientIds,
            long @NotNull [] clientHandles, byte @NotNull [] serializedKey) {
        byte[] oldSerializedValue;
        try {
            oldSerializedValue = db.get(serializedKey);
        } catch (RocksDBException e) {
            log.error("Error while adding client events for clients {} and time frame {} while getting old events. "
                    + "You will not be able to retrieve these events.", Arrays.toString(clientIds), timeFrameStart);
            log.debug("Original exception ", e);
            return null;
        }
        if (oldSerializedValue == null) {
            return encodeNewEpoch(state, clientHandles, clientIdOffsets, eventData, byteCount);
        }
        return mergeEpochs(db, state, clientBucketIndex, clientHandles, clientIdOffsets, eventData, byteCount,
                oldSerializedValue, newClientIds);
    }

    /**
     * Builds a fresh value: header, handle array, offset array, then the event data regrouped in
     * handle order. It also counts one new entry in the metrics.
     */
    private byte @NotNull [] encodeNewEpoch(@NotNull BucketState state, long @NotNull [] clientHandles,
            int @NotNull [] clientIdOffsets, byte @NotNull [] eventData, int byteCount) {
        int clientIdCount = clientHandles.length;
        // The handle array and the offset array each take 4 bytes per id. Example: 2 ids and 30
        // bytes of events put handles at 13, offsets at 21 and event data at 29, in a 59-byte
        // value.
        int clientIdHandlesLength = clientIdCount * 4;
        int clientIdOffsetsStart = HEADER_LENGTH + clientIdHandlesLength;
        int eventDataStart = clientIdOffsetsStart + clientIdHandlesLength;
        byte[] result = new byte[eventDataStart + eventData.length];
        KeyCodec.writeVersion(VERSION, result);
        KeyCodec.writeEpoch(state.nextEpoch, result);
        KeyCodec.writeByteCount(byteCount, result);
        byteCounter.inc(byteCount);
        eventCounter.inc();
        KeyCodec.writeClientIdCount(clientIdCount, result);
        int traverseClientIdHandlesIndex = HEADER_LENGTH;
        int traverseClientIdOffsetsIndex = clientIdOffsetsStart;
        int traverseEventDataIndex = 0;
        for (long clientHandle : clientHandles) {
            ByteCodec.writeInt(KeyCodec.handleOf(clientHandle), result, traverseClientIdHandlesIndex);
            traverseClientIdHandlesIndex += 4;
            // Offsets are relative to the start of the event data and are written in sorted handle
            // order, so each id's events end where the next id's begin.
            ByteCodec.writeInt(traverseEventDataIndex, result, traverseClientIdOffsetsIndex);
            traverseClientIdOffsetsIndex += 4;
            // The position half of the packed value points back into the caller's arrays, where
            // this id's events lie.
            int originalClientIdIndex = KeyCodec.indexOf(clientHandle);
            int eventIndex = clientIdOffsets[originalClientIdIndex];
            int eventsLength = offsetEnd(clientIdOffsets, originalClientIdIndex, eventData.length) - eventIndex;
            System.arraycopy(eventData, eventIndex, result, eventDataStart + traverseEventDataIndex, eventsLength);
            traverseEventDataIndex += eventsLength;
        }
        return result;
    }

    /**
     * End of the slice that starts at offsets[index]: the next offset, or the total length for the
     * last entry.
     */
    private int offsetEnd(int @NotNull [] offsets, int index, int length) {
        return index + 1 == offsets.length ? length : offsets[index + 1];
    }

    /**
     * Merges new events into the stored value for the same key and stamps the result with the
     * current epoch. Ids present on both sides get their events interleaved in unsigned byte
     * order, with identical events kept once; ids present on one side are copied as they are.
     */
    private byte @NotNull [] mergeEpochs(@NotNull RocksDB db, @NotNull BucketState state, int clientBucketIndex,
            long @NotNull [] clientHandles, int @NotNull [] clientIdOffsets, byte @NotNull [] eventData, int byteCount,
            byte @NotNull [] oldSerializedValue, @NotNull LinkedList<@NotNull String> newClientIds) {
        int oldEpoch = KeyCodec.readEpoch(oldSerializedValue);
        int oldByteCount = KeyCodec.readByteCount(oldSerializedValue);
        int oldClientIdCount = KeyCodec.readClientIdCount(oldSerializedValue);

        int traverseOldClientIdHandlesIndex = HEADER_LENGTH;
        long[] oldClientHandles = new long[oldClientIdCount];
        for (int i = 0; i < oldClientIdCount; i++) {
            oldClientHandles[i] = KeyCodec.handleWithIndex(
                    ByteCodec.readInt(oldSerializedValue, traverseOldClientIdHandlesIndex), i);
            traverseOldClientIdHandlesIndex += 4;
        }
        int[] oldClientIdOffsets = new int[oldClientIdCount];
        // The stored offset array follows the handles, and its offsets stay relative to the old
        // event data start.
        KeyCodec.readOffsets(oldClientIdOffsets, oldSerializedValue, traverseOldClientIdHandlesIndex);

        // re-assign client ids if the client id epoch has rotated since oldSerializedValue has been created
        if (oldEpoch != state.nextEpoch) {
            // Old handles belong to oldEpoch, so they are turned back into ids and registered in
            // the current map. Their positions stay those of the stored array, so
            // oldClientIdOffsets still applies. Ids new to this epoch join newClientIds, and the
            // caller then persists them.
            String[] oldClientIds = lookupClientIds(db, oldEpoch, clientBucketIndex, oldClientHandles);
            oldClientHandles = registerClientIds(state, oldClientIds, newClientIds);
        }
        // Handles and offsets take 8 bytes per stored id, so the old event data begins here.
        int traverseOldEventDataIndex = HEADER_LENGTH + oldClientIdCount * 8;
        int oldEventDataLength = oldSerializedValue.length - traverseOldEventDataIndex;

        // The merged handle count fixes where the offsets and event data start. The buffer is
        // sized for the case with no duplicate events and is trimmed at the end if any were
        // dropped.
        int mergedClientIdCount = countMergedEntries(clientHandles, oldClientHandles);
        int mergedClientIdHandlesLength = mergedClientIdCount * 4;
        int traverseMergedClientIdOffsetsIndex = HEADER_LENGTH + mergedClientIdHandlesLength;
        int mergedEventDataStart = traverseMergedClientIdOffsetsIndex + mergedClientIdHandlesLength;
        byte[] result = new byte[mergedEventDataStart + (oldEventDataLength + eventData.length)];
        KeyCodec.writeVersion(VERSION, result);
        KeyCodec.writeEpoch(state.nextEpoch, result);
        KeyCodec.writeClientIdCount(mergedClientIdCount, result);
        int traverseMergedClientIdHandlesIndex = HEADER_LENGTH;
        int traverseMergedEventDataIndex = 0;
        int clientHandleIndex = 0;
        int oldClientHandleIndex = 0;
        // while loop collecting handles from both arrays sorted
        while (clientHandleIndex < clientHandles.length || oldClientHandleIndex < oldClientHandles.length) {
            // comparison records which side supplies the next handle: 0 for both, negative for the
            // new events, positive for the stored ones.
            int mergedClientHandle;
            int comparison;
            if (clientHandleIndex == clientHandles.length) {
                mergedClientHandle = KeyCodec.handleOf(oldClientHandles[oldClientHandleIndex]);
                comparison = 1;
            } else if (oldClientHandleIndex == oldClientHandles.length) {
                mergedClientHandle = KeyCodec.handleOf(clientHandles[clientHandleIndex]);
                comparison = -1;
            } else {
                int clientHandle = KeyCodec.handleOf(clientHandles[clientHandleIndex]);
                int oldClientHandle = KeyCodec.handleOf(oldClientHandles[oldClientHandleIndex]);
                if (clientHandle == oldClientHandle) {
                    mergedClientHandle = clientHandle;
                    comparison = 0;
                } else if (clientHandle < oldClientHandle) {
                    mergedClientHandle = clientHandle;
                    comparison = -1;
                } else {
                    mergedClientHandle = oldClientHandle;
                    comparison = 1;
                }
            }

            ByteCodec.writeInt(mergedClientHandle, result, traverseMergedClientIdHandlesIndex);
            traverseMergedClientIdHandlesIndex += 4;
            ByteCodec.writeInt(traverseMergedEventDataIndex, result, traverseMergedClientIdOffsetsIndex);
            traverseMergedClientIdOffsetsIndex += 4;
            if (comparison == 0) { // both events per client
                // In this branch eventsLength and oldEventsLength hold end positions, not lengths.
                // The old positions are shifted by the old data start, so both sides are walked as
                // absolute indexes into their arrays.
                int originalClientIdIndex = KeyCodec.indexOf(clientHandles[clientHandleIndex]);
                int eventIndex = clientIdOffsets[originalClientIdIndex];
                int eventsLength =
                        offsetEnd(clientIdOffsets, originalClientIdIndex, eventData.length);

                int oldOriginalClientIdIndex = KeyCodec.indexOf(oldClientHandles[oldClientHandleIndex]);
                int oldEventIndex = oldClientIdOffsets[oldOriginalClientIdIndex] + traverseOldEventDataIndex;
                int oldEventsLength = traverseOldEventDataIndex +
                        offsetEnd(oldClientIdOffsets, oldOriginalClientIdIndex, oldEventDataLength);

                // merge two sorted arrays where duplicates are skipped
                while (eventIndex < eventsLength || oldEventIndex < oldEventsLength) {
                    if (eventIndex == eventsLength) {
                        int remaining = oldEventsLength - oldEventIndex;
                        System.arraycopy(oldSerializedValue, oldEventIndex, result,
                                mergedEventDataStart + traverseMergedEventDataIndex, remaining);
                        traverseMergedEventDataIndex += remaining;
                        break;
                    }
                    if (oldEventIndex == oldEventsLength) {
                        int remaining = eventsLength - eventIndex;
                        System.arraycopy(eventData, eventIndex, result,
                                mergedEventDataStart + traverseMergedEventDataIndex, remaining);
                        traverseMergedEventDataIndex += remaining;
                        break;
                    }

                    // EventCodec gives each event's length so events are compared whole. If both
                    // inputs are in ascending unsigned byte order, the client's merged events are
                    // too.
                    int eventLength = EventCodec.eventLength(eventData, eventIndex);
                    int oldEventLength = EventCodec.eventLength(oldSerializedValue, oldEventIndex);
                    int eventComparison = Arrays.compareUnsigned(eventData, eventIndex, eventIndex + eventLength,
                            oldSerializedValue, oldEventIndex, oldEventIndex + oldEventLength);
                    // On a tie the new copy is written and the stored copy is skipped.
                    if (eventComparison <= 0) {
                        System.arraycopy(eventData, eventIndex, result,
                                mergedEventDataStart + traverseMergedEventDataIndex, eventLength);
                        traverseMergedEventDataIndex += eventLength;
                        eventIndex += eventLength;
                        if (eventComparison == 0) {
                            oldEventIndex += oldEventLength;
                            // byteCount drops by the length of each event skipped as a duplicate,
                            // so the stored count and byteCounter only grow by what was actually
                            // added.
                            byteCount -= eventLength;
                        }
                    } else {
                        System.arraycopy(oldSerializedValue, oldEventIndex, result,
                                mergedEventDataStart + traverseMergedEventDataIndex, oldEventLength);
                        traverseMergedEventDataIndex += oldEventLength;
                        oldEventIndex += oldEventLength;
                    }
                }
                clientHandleIndex++;
                oldClientHandleIndex++;
            } else if (comparison < 0) {
                int originalClientIdIndex = KeyCodec.indexOf(clientHandles[clientHandleIndex]);
                int eventIndex = clientIdOffsets[originalClientIdIndex];
                int eventsLength =
                        offsetEnd(clientIdOffsets, originalClientIdIndex, eventData.length) - eventIndex;
                System.arraycopy(eventData, eventIndex, result,
                        mergedEventDataStart + traverseMergedEventDataIndex, eventsLength);
                traverseMergedEventDataIndex += eventsLength;
                clientHandleIndex++;
            } else {
                // Stored offsets are relative, so the old data start is added only at the copy.
                int oldOriginalClientIdIndex = KeyCodec.indexOf(oldClientHandles[oldClientHandleIndex]);
                int oldEventIndex = oldClientIdOffsets[oldOriginalClientIdIndex];
                int oldEventsLength =
                        offsetEnd(oldClientIdOffsets, oldOriginalClientIdIndex, oldEventDataLength) -
                                oldEventIndex;
                System.arraycopy(oldSerializedValue, traverseOldEventDataIndex + oldEventIndex, result,
                        mergedEventDataStart + traverseMergedEventDataIndex, oldEventsLength);
                traverseMergedEventDataIndex += oldEventsLength;
                oldClientHandleIndex++;
            }
        }
        // The header byte count becomes the old count plus the new bytes actually kept. Example:
        // old 100 and new 30 with one 10-byte duplicate give 120.
        KeyCodec.writeByteCount(oldByteCount + byteCount, result);
        byteCounter.inc(byteCount);
        int length = mergedEventDataStart + traverseMergedEventDataIndex;
        // Arrays.copyOfRange trims the unused tail that skipped duplicates leave behind.
        return length == result.length ? result : Arrays.copyOfRange(result, 0, length);
    }

    /**
     * Similar to the merging algorithm, but just counting merge handles
     */
    private int countMergedEntries(long @NotNull [] clientHandles, long @NotNull [] oldClientHandles) {
        // Each pass consumes one handle from one side, or a matching pair, and counts one output
        // entry. Example: new handles {2, 5} and stored {1, 5, 7} give 4.
        int result = 0;
        int clientHandleIndex = 0;
        int oldClientHandleIndex = 0;

        while (clientHandleIndex < clientHandles.length || oldClientHandleIndex < oldClientHandles.length) {
            if (clientHandleIndex == clientHandles.length) {
                oldClientHandleIndex++;
            } else if (oldClientHandleIndex == oldClientHandles.length) {
                clientHandleIndex++;
            } else {
                int clientHandle = KeyCodec.handleOf(clientHandles[clientHandleIndex]);
                int oldClientHandle = KeyCodec.handleOf(oldClientHandles[oldClientHandleIndex]);
                if (clientHandle == oldClientHandle) {
                    clientHandleIndex++;
                    oldClientHandleIndex++;
                } else if (clientHandle < oldClientHandle) {
                    clientHandleIndex++;
                } else {
                    oldClientHandleIndex++;
                }
            }
            result++;
        }
        return result;
    }

    /**
     * Returns one client's events for the aligned frames from timeFrameFrom to timeFrameTo, both
     * inclusive and oldest first, together with a token for the next page.
     */
    @NotNull EventPage getEvents(int bucketIndex, int clientBucketIndex, @NotNull String clientId, long timeFrameFrom,
            long timeFrameTo) {
        assert bucketIndex == bucketIndexOf(clientBucketIndex) : "bucketIndex must be derived from clientBucketIndex";
        assert timeFrameStartOf(timeFrameFrom, bucketIndex) == 0 : "timeFrameStartFrom must be correctly aligned";
        assert timeFrameStartOf(timeFrameTo, bucketIndex) == 0 : "timeFrameStartTo must be correctly aligned";

        RocksDB db = databases[bucketIndex];
        BucketState state = bucketStates[bucketIndex];

        // Clamping skips frames that are already deleted and frames newer than the latest one
        // written.
        timeFrameFrom = Math.max(timeFrameFrom, state.expiredTimeFrame);
        timeFrameTo = Math.min(timeFrameTo, state.latestTimeFrame);

        List<EventPage.EventRecord> eventPage = new LinkedList<>();
        int totalBytes = 0;
        int lastEpoch = -1;
        int clientHandle = -1;
        long timeFrameStart;

        try (RocksIterator it = db.newIterator()) {
            // The frames of one bucket are exactly timeFrameCount apart, so stepping by it visits
            // every possible key of this client bucket.
            for (timeFrameStart = timeFrameFrom; timeFrameStart <= timeFrameTo && totalBytes < maxGetBytes;
                    timeFrameStart += timeFrameCount) {
                byte[] serializedKey = KeyCodec.eventKey(timeFrameStart, clientBucketIndex);
                it.seek(serializedKey);

                // seek lands on the first key at or after the target, so only equality shows that
                // this frame has an entry.
                if (it.isValid() && Arrays.equals(it.key(), serializedKey)) {
                    byte[] serializedValue = it.value();
                    int epoch = KeyCodec.readEpoch(serializedValue);
                    // The handle is resolved once per epoch and reused while consecutive frames
                    // share that epoch. The current epoch is looked up in the in-memory map, and
                    // older epochs in their stored id record.
                    if (lastEpoch != epoch) {
                        lastEpoch = epoch;
                        if (epoch == state.nextEpoch) {
                            Integer handle = state.clientIds.get(clientId);
                            clientHandle = handle == null ? -1 : handle;
                        } else {
                            clientHandle = lookupClientHandle(db, epoch, clientBucketIndex, clientId);
                        }
                    }
                    if (clientHandle == -1) { // client id not known, therefore no events exist
                        continue;
                    }

                    int clientIdCount = KeyCodec.readClientIdCount(serializedValue);
                    int clientIdHandlesLength = clientIdCount * 4;

                    int index = binarySearchClientHandle(clientIdCount, clientHandle, serializedValue);
                    if (index != -1) {
                        int clientIdOffsetsStart = HEADER_LENGTH + clientIdHandlesLength;
                        int eventDataStart = clientIdOffsetsStart + clientIdHandlesLength;
                        // The slice runs from this handle's offset to the next handle's offset, or
                        // to the end of the value for the last handle.
                        byte[] result = Arrays.copyOfRange(serializedValue,
                                eventDataStart + ByteCodec.readInt(serializedValue, clientIdOffsetsStart + index * 4),
                                eventDataStart + (index + 1 == clientIdCount ? serializedValue.length - eventDataStart :
                                        ByteCodec.readInt(serializedValue, clientIdOffsetsStart + (index + 1) * 4)));
                        eventPage.add(new EventPage.EventRecord(timeFrameStart, result));
                        // Each record is charged 8 bytes on top of its event bytes.
                        totalBytes += 8 + result.length;
                    }
                }
            }
        }
        // When the budget stopped the loop, timeFrameStart already points one frame past the last
        // frame read, which is where the next call should begin. Long.MAX_VALUE signals that the
        // range is exhausted.
        return new EventPage(eventPage, totalBytes >= maxGetBytes ? timeFrameStart : Long.MAX_VALUE);
    }

    /**
     * Binary search over the sorted client handles of a serialized value, returns -1 if absent.
     */
    private int binarySearchClientHandle(int clientIdCount, int clientHandle, byte[] serializedValue) {
        // Halving search over the handle array that starts at HEADER_LENGTH. The unsigned shift
        // keeps the midpoint correct even if low + high overflows.
        int low = 0;
        int high = clientIdCount - 1;

        while (low <= high) {
            int mid = (low + high) >>> 1;
            int midVal = ByteCodec.readInt(serializedValue, HEADER_LENGTH + mid * 4);

            if (midVal < clientHandle) {
                low = mid + 1;
            } else if (midVal > clientHandle) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -1;
    }

    /**
     * The clock is passed in, so the same pruning serves recovery and later calls.
     */
    void deleteExpiredEvents(int bucketIndex, long now) {
        RocksDB db = databases[bucketIndex];
        BucketState state = bucketStates[bucketIndex];

        long timeFrameStart = now - retentionOffset;
        // Aligns now - retention down to this bucket's frame grid. If that frame was already
        // handled, the method returns at once, so repeated calls within one frame do nothing.
        timeFrameStart = timeFrameStart - timeFrameStartOf(timeFrameStart, bucketIndex);
        if (timeFrameStart <= state.expiredTimeFrame) {
            return;
        } else {
            state.expiredTimeFrame = timeFrameStart;
        }
        // deleteRange excludes its end key, so the range stops just before the key of
        // timeFrameStart with client bucket 0.
        byte[] serializedKeyFrom = KeyCodec.eventKey(0L, 0);
        byte[] serializedKeyTo = KeyCodec.eventKey(timeFrameStart, 0);
        try {
            db.deleteRange(serializedKeyFrom, serializedKeyTo);
        } catch (RocksDBException e) {
            log.error(
                    "Error while deleting expired client events older than the time frame {} in bucket {}. If this "
                            + "problem persists, unnecessary storage may be used.", timeFrameStart, bucketIndex);
            log.debug("Original exception ", e);
        }

        // Epochs are dropped oldest first while their queued frame is older than the boundary,
        // because the queue holds one entry per closed epoch in epoch order. Each dropped epoch
        // loses its id records for every client bucket as one range, and oldestEpoch advances even
        // if that delete fails.
        if (state.oldestEpoch < state.nextEpoch) {
            while (true) {
                int epoch = state.oldestEpoch;
                Long epochTimeFrameStart = state.epochQueue.peek();
                if (epochTimeFrameStart == null || epochTimeFrameStart >= timeFrameStart) {
                    break;
                }
                state.epochQueue.poll();
                epochCounter.dec();
                serializedKeyFrom = KeyCodec.clientIdsKey(epoch, 0);
                serializedKeyTo = KeyCodec.clientIdsKey(epoch, Integer.MAX_VALUE);
                try {
                    db.deleteRange(serializedKeyFrom, serializedKeyTo);
                } catch (RocksDBException e) {
                    log.error("Error while deleting expired client event epoch {} in bucket {}. If this problem "
                            + "persists, unnecessary storage may be used.", epoch, bucketIndex);
                    log.debug("Original exception ", e);
                }
                state.oldestEpoch = epoch + 1;
            }
        }
    }

    /**
     * Walks event keys from newest to oldest, starting at or before serializedAfter, adding
     * matching entries and each client id record of a (client bucket, epoch) pair once. Once the
     * byte budget is reached, returns the key after the last one read, to be passed back as
     * serializedAfter, or null after the last key.
     */
    byte @Nullable [] collectReplicaHandles(int bucketIndex, @NotNull BucketMatcher bucketMatcher,
            @NotNull ReplicaData data, byte @Nullable [] serializedAfter) {
        RocksDB db = databases[bucketIndex];
        int replicaBytes = 0;

        try (RocksIterator it = db.newIterator()) {
            // Without a resume key the walk starts at the highest possible event key. seekForPrev
            // includes its target, so a returned resume key is read again as the first key and
            // none are skipped.
            it.seekForPrev(serializedAfter == null ? KeyCodec.eventKey(Long.MAX_VALUE, Integer.MAX_VALUE) :
                    serializedAfter);
            while (it.isValid()) {
                byte[] serializedKey = it.key();
                int clientBucketIndex = KeyCodec.keyClientBucketIndex(serializedKey);
                if (bucketMatcher.match(KeyCodec.toBucket(clientBucketIndex))) {
                    long timeFrameStart = KeyCodec.keyTimeFrameStart(serializedKey);
                    byte[] serializedValue = it.value();
                    int epoch = KeyCodec.readEpoch(serializedValue);

                    ReplicaData.ReplicaKey replicaKey = new ReplicaData.ReplicaKey(clientBucketIndex, epoch);
                    boolean add = true;
                    // Id records are fetched once per client bucket and epoch and count towards
                    // the budget only then. An entry whose id record is missing or unreadable is
                    // left out of the batch.
                    if (!data.handles.containsKey(replicaKey)) {
                        try {
                            byte[] serializedClientHandles =
                                    db.get(KeyCodec.clientIdsKey(epoch, clientBucketIndex));
                            if (serializedClientHandles == null) {
                                log.error(
                                        "Client ids unknown while getting handles for client bucket {} and epoch {} in "
                                                + "bucket {}. Some events are not replicated.", clientBucketIndex,
                                        epoch, bucketIndex);
                                add = false;
                            } else {
                                data.handles.put(replicaKey, serializedClientHandles);
                                replicaBytes += serializedClientHandles.length;
                            }
                        } catch (RocksDBException e) {
                            log.error("Error while getting handles for client bucket {} and epoch {} in bucket {}. "
                                    + "Some events are not replicated.", clientBucketIndex, epoch, bucketIndex);
                            log.debug("Original exception ", e);
                            add = false;
                        }
                    }

                    if (add) {
                        data.entries.add(
                                new ReplicaData.ReplicaEntry(clientBucketIndex, timeFrameStart, serializedValue));
                        replicaBytes += serializedValue.length;
                    }
                }
                // The budget is checked after each key, so the last entry can overshoot
                // maxReplicateBytes.
                if (replicaBytes >= maxReplicateBytes) {
                    it.prev();
                    return it.isValid() ? it.key() : null;
                }
                it.prev();
            }
        }
        return null;
    }

    /**
     * Applies a batch produced by collectReplicaHandles. Stored handle records are decoded to ids,
     * and each entry is split back into ids, offsets and event data and re-encoded with this
     * node's own handles and epochs. All writes share one WriteBatch that is committed at the end.
     */
    void addReplicaData(int bucketIndex, @NotNull ReplicaData data) {
        RocksDB db = databases[bucketIndex];
        BucketState state = bucketStates[bucketIndex];

        HashMap<ReplicaData.ReplicaKey, HashMap<Integer, String>> decodedClientHandles =
                new HashMap<>(data.handles.size());
        // A record that fails to decode is only logged; entries of that pair then fall back to
        // UNKNOWN_CLIENT.
        data.handles.forEach((key, serializedValue) -> {
            try {
                decodedClientHandles.put(key, decodeHandles(serializedValue));
            } catch (Exception e) {
                log.error(
                        "Error while decoding client event replica handles for client bucket {} and epoch {} in bucket "
                                + "{}. Some events are not properly replicated.", key.clientBucketIndex, key.epoch,
                        bucketIndex);
                log.debug("Original exception ", e);
            }
        });

        try (WriteBatch wb = new WriteBatch(); WriteOptions wo = new WriteOptions()) {
            // A WriteBatch cannot be read before db.write, so id records changed by several
            // entries are accumulated here and read back through writeClientIds' reader.
            // ByteArrayKey gives the byte[] keys equality by content.
            HashMap<ByteArrayKey, byte[]> pendingClientIdValues = new HashMap<>();

            // Entries were collected newest first, so walking the list backwards applies them
            // oldest first.
            for (int i = data.entries.size() - 1; i >= 0; i--) {
                ReplicaData.ReplicaEntry entry = data.entries.get(i);
                assert bucketIndex == bucketIndexOf(entry.clientBucketIndex) :
                        "bucketIndex must be derived from clientBucketIndex";
                assert timeFrameStartOf(entry.timeFrameStart, bucketIndex) == 0 : "timeFrameStart must be correctly " +
                        "aligned";

                try {
                    int epoch = KeyCodec.readEpoch(entry.data);
                    int byteCount = KeyCodec.readByteCount(entry.data);
                    int clientIdCount = KeyCodec.readClientIdCount(entry.data);

                    HashMap<Integer, String> decodedHandle =
                            decodedClientHandles.get(new ReplicaData.ReplicaKey(entry.clientBucketIndex, epoch));
                    if (decodedHandle == null) {
                        decodedHandle = new HashMap<>();
                        log.error(
                                "Client ids unknown while adding client event replica data for client bucket {}, time " +
                                        "frame start {} and epoch {} in bucket {}. Some events are not properly replicated.",
                                entry.clientBucketIndex, entry.timeFrameStart, epoch, bucketIndex);
                    }

                    int traverseClientIdHandlesIndex = HEADER_LENGTH;
                    String[] clientIds = new String[clientIdCount];
                    for (int j = 0; j < clientIdCount; j++) {
                        int handle = ByteCodec.readInt(entry.data, traverseClientIdHandlesIndex);
                        String clientId = decodedHandle.get(handle);
                        if (clientId == null) {
                            clientId = UNKNOWN_CLIENT;
                            log.error(
                                    "Client id unknown while adding client event replica data for client bucket {}, " +
                                            "time frame start {}, handle {} and epoch {} in bucket {}. Some events are not" +
                                            " properly replicated.", entry.clientBucketIndex, entry.timeFrameStart, handle,
                                    epoch, bucketIndex);
                        }
                        clientIds[j] = clientId;
                        traverseClientIdHandlesIndex += 4;
                    }
                    int[] clientIdOffsets = new int[clientIdCount];
                    // readOffsets returns where the entry's event data begins, and everything
                    // after that point is the data.
                    int start = KeyCodec.readOffsets(clientIdOffsets, entry.data, traverseClientIdHandlesIndex);
                    byte[] eventData = Arrays.copyOfRange(entry.data, start, entry.data.length);
                    addReplicaEpoch(db, state, entry.clientBucketIndex, entry.timeFrameStart, clientIds,
                            clientIdOffsets, eventData, byteCount, wb, pendingClientIdValues);
                } catch (Exception e) {
                    log.error(
                            "Error while adding client event replica data for client bucket {} and time frame start " +
                                    "{} in bucket {}. Some events are not properly replicated.", entry.clientBucketIndex,
                            entry.timeFrameStart, bucketIndex);
                    log.debug("Original exception ", e);
                }
            }

            // Each id record goes into the batch once, with its final content, after all entries
            // are merged.
            for (Map.Entry<ByteArrayKey, byte[]> entry : pendingClientIdValues.entrySet()) {
                wb.put(entry.getKey().bytes, entry.getValue());
            }
            db.write(wo, wb);
        } catch (Exception e) {
            log.error("Error while adding client event replica data in bucket {}. Some events are not properly " +
                    "replicated.", bucketIndex);
            log.debug("Original exception ", e);
        }
    }

    /**
     * Parses an id record made of repeated groups: a 4-byte handle, a 2-byte unsigned length, and
     * that many UTF-8 bytes, read until the array ends.
     */
    private @NotNull HashMap<@NotNull Integer, @NotNull String> decodeHandles(
            byte @NotNull [] serializedClientHandles) {
        HashMap<Integer, String> result = new HashMap<>();
        for (int i = 0; i < serializedClientHandles.length; ) {
            int handle = ByteCodec.readInt(serializedClientHandles, i);
            i += 4;
            int length = ByteCodec.readUnsignedShort(serializedClientHandles, i);
            i += 2;
            String clientId = new String(serializedClientHandles, i, length, StandardCharsets.UTF_8);
            i += length;
            result.put(handle, clientId);
        }
        return result;
    }

    /**
     * Follows the same steps as addEvents, but puts its writes into the shared batch and the
     * pending id map instead of the database, and passes RocksDBException up to the caller.
     */
    private void addReplicaEpoch(@NotNull RocksDB db, @NotNull BucketState state, int clientBucketIndex,
            long timeFrameStart, @NotNull String @NotNull [] clientIds, int @NotNull [] clientIdOffsets,
            byte @NotNull [] eventData, int byteCount, @NotNull WriteBatch wb,
            @NotNull HashMap<@NotNull ByteArrayKey, byte @NotNull []> pendingClientIdValues)
            throws RocksDBException {
        assert clientIds.length == clientIdOffsets.length : "each client id must have exactly one offset";

        rotateEpochIfFull(state, clientIds, timeFrameStart);

        LinkedList<String> newClientIds = new LinkedList<>();
        long[] clientHandles = registerClientIds(state, clientIds, newClientIds);

        byte[] serializedKey = KeyCodec.eventKey(timeFrameStart, clientBucketIndex);
        byte[] replicaSerializedValue = mergeWithStoredBucket(clientBucketIndex, timeFrameStart, clientIds,
                clientIdOffsets, eventData, byteCount, db, state, newClientIds, clientHandles, serializedKey);
        if (replicaSerializedValue == null) { // non-recoverable error
            return;
        }

        clientIdCount.addAndGet(newClientIds.size());
        writeClientIds(state.nextEpoch, clientBucketIndex, state.nextClientId - newClientIds.size(), newClientIds,
                key -> {
                    byte[] result = pendingClientIdValues.get(new ByteArrayKey(key));
                    return result == null ? db.get(key) : result;
                }, (k, v) -> pendingClientIdValues.put(new ByteArrayKey(k), v));

        wb.put(serializedKey, replicaSerializedValue);
    }

    /**
     * Walks keys downward from the highest event key and batches a delete for each key whose
     * client bucket the matcher accepts. It lowers the byte and entry metrics by the counts stored
     * in the header.
     */
    void removeUnownedEvents(int bucketIndex, @NotNull BucketMatcher bucketMatcher) {
        RocksDB db = databases[bucketIndex];

        try (WriteBatch wb = new WriteBatch(); WriteOptions wo = new WriteOptions(); RocksIterator it =
                db.newIterator()) {
            it.seekForPrev(KeyCodec.eventKey(Long.MAX_VALUE, Integer.MAX_VALUE));

            while (it.isValid()) {
                byte[] key = it.key();
                if (bucketMatcher.match(KeyCodec.toBucket(KeyCodec.keyClientBucketIndex(key)))) {
                    byteCounter.dec(KeyCodec.readByteCount(it.value()));
                    eventCounter.dec();
                    wb.delete(key);
                }
                it.prev();
            }
            db.write(wo, wb);
        } catch (RocksDBException e) {
            log.error(
                    "Error while removing client events this node is not responsible anymore in bucket {}. If this "
                            + "problem persists, unnecessary storage may be used.", bucketIndex);
            log.debug("Original exception ", e);
        }
    }

    /**
     * Appends records for newClientIds to the id record of (epoch, clientBucketIndex), with
     * handles counting up from nextClientId. Reads and writes go through the given functions, so
     * the same code serves a direct database write and a batch with pending records. An empty list
     * changes nothing.
     */
    private void writeClientIds(int epoch, int clientBucketIndex, int nextClientId,
            @NotNull List<String> newClientIds, @NotNull ValueReader clientIdValueReader,
            @NotNull ValueWriter clientIdValueWriter) throws RocksDBException {
        if (newClientIds.isEmpty()) {
            return;
        }
        byte[] serializedClientIdsKey = KeyCodec.clientIdsKey(epoch, clientBucketIndex);
        byte[] serializedClientIdsValue = clientIdValueReader.get(serializedClientIdsKey);
        byte[] newValue;
        int nextClientIdsIndex;
        int byteCount = KeyCodec.clientIdsLength(newClientIds);
        // Existing records are copied first, so the record keeps ascending handle order, which
        // lookupClientIds walks in step.
        if (serializedClientIdsValue == null) {
            newValue = new byte[byteCount];
            nextClientIdsIndex = 0;
        } else {
            newValue = new byte[serializedClientIdsValue.length + byteCount];
            System.arraycopy(serializedClientIdsValue, 0, newValue, 0, serializedClientIdsValue.length);
            nextClientIdsIndex = serializedClientIdsValue.length;
        }

        KeyCodec.writeClientIds(newValue, nextClientIdsIndex, nextClientId, newClientIds);
        clientIdValueWriter.put(serializedClientIdsKey, newValue);
    }

    /**
     * Scans the id record linearly, comparing UTF-8 bytes. -1 means the id is absent, the record
     * is missing or the read failed, and getEvents treats it as no events. Handles count up from
     * 0, so -1 cannot be a handle.
     */
    int lookupClientHandle(@NotNull RocksDB db, int epoch, int clientBucketIndex, @NotNull String clientId) {
        byte[] serializedKey = KeyCodec.clientIdsKey(epoch, clientBucketIndex);
        byte[] serializedValue;
        try {
            serializedValue = db.get(serializedKey);
        } catch (RocksDBException e) {
            log.error(
                    "Error while getting client event handle for client {} and epoch {}. You will not be able to "
                            + "retrieve events belonging to this handle.", clientId, epoch);
            log.debug("Original exception ", e);
            return -1;
        }
        if (serializedValue == null) {
            return -1;
        }
        byte[] clientIdBytes = clientId.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < serializedValue.length; ) {
            int clientHandle = ByteCodec.readInt(serializedValue, i);
            i += 4;
            int length = ByteCodec.readUnsignedShort(serializedValue, i);
            i += 2;
            if (Arrays.equals(clientIdBytes, 0, clientIdBytes.length, serializedValue, i, i + length)) {
                return clientHandle;
            }
            i += length;
        }
        return -1;
    }

    /**
     * Maps sorted packed handles to ids in the same order by walking the stored record and the
     * request together. Any handle that is not found gets UNKNOWN_CLIENT.
     */
    @VisibleForTesting
    @NotNull String @NotNull [] lookupClientIds(@NotNull RocksDB db, int epoch, int clientBucketIndex,
            long @NotNull [] clientHandles) {
        byte[] serializedKey = KeyCodec.clientIdsKey(epoch, clientBucketIndex);
        final String[] result = new String[clientHandles.length];
        byte[] serializedValue;
        try {
            serializedValue = db.get(serializedKey);
        } catch (RocksDBException e) {
            log.error(
                    "Error while getting client event client ids for client bucket {}, epoch {} and handles {}. You "
                            + "will not be able to retrieve events belonging to these handles.", clientBucketIndex,
                    epoch, Arrays.toString(clientHandles));
            log.debug("Original exception ", e);
            Arrays.fill(result, UNKNOWN_CLIENT);
            return result;
        }
        if (serializedValue == null) {
            log.error(
                    "All client ids are unknown while getting client event client ids for client bucket {}, epoch {} "
                            + "and handles {}. You will not be able to retrieve events belonging to these handles.",
                    clientBucketIndex, epoch, Arrays.toString(clientHandles));
            Arrays.fill(result, UNKNOWN_CLIENT);
            return result;
        }
        for (int i = 0, clientHandleIndex = 0; i < serializedValue.length; ) { // traverse the stored handles,
            // both sides are sorted
            int handle = ByteCodec.readInt(serializedValue, i);
            i += 4;
            int length = ByteCodec.readUnsignedShort(serializedValue, i);
            i += 2;
            int clientHandle = KeyCodec.handleOf(clientHandles[clientHandleIndex]);
            // Example: stored handles 1 and 4, requested 2 and 4. Reading 1 skips it; reading 4
            // first marks 2 unknown and then fills in 4.
            while (handle > clientHandle) { // handle not present, fill client id with unknown marker
                log.error(
                        "A client id is unknown while getting client event client ids for client bucket {}, epoch {} "
                                + "and handle {}. You will not be able to retrieve events belonging to these handles.",
                        clientBucketIndex, epoch, clientHandle);
                result[clientHandleIndex] = UNKNOWN_CLIENT;
                if (++clientHandleIndex == clientHandles.length) {
                    return result; // all client ids populated
                }
                clientHandle = KeyCodec.handleOf(clientHandles[clientHandleIndex]);
            }
            if (handle == clientHandle) { // handle present, read client id
                result[clientHandleIndex] = new String(serializedValue, i, length, StandardCharsets.UTF_8);
                if (++clientHandleIndex == clientHandles.length) {
                    return result; // all client ids populated
                }
            }
            // handle < clientHandle => handle not requested, nothing to do
            i += length;
        }
        // Handles past the last stored one are not present either.
        Arrays.setAll(result, j -> result[j] == null ? UNKNOWN_CLIENT : result[j]);
        return result;
    }

    /**
     * The low bucket bits of the client bucket index pick the database. Example: with mask 3,
     * client bucket 14 goes to bucket 2.
     */
    int bucketIndexOf(int clientBucketIndex) {
        return clientBucketIndex & bucketMask;
    }

    /**
     * Returns how far epochMs lies past the start of this bucket's frame, so 0 means aligned.
     * Example with 65536-ms frames and stride 16384: bucket 1 and 100000 give 34464 - 16384 =
     * 18080, a frame start of 81920. Bucket 3 gives -14688 + 65536 = 50848.
     */
    int timeFrameStartOf(long epochMs, int bucketIndex) {
        int timeFrameStart = (int) (epochMs & timeFrameMask) - bucketIndex * bucketStride;
        return timeFrameStart < 0 ? timeFrameStart + timeFrameCount : timeFrameStart;
    }

    @VisibleForTesting
    @NotNull RocksDB @NotNull [] getDatabases() {
        return databases;
    }

    /**
     * clientIds and nextClientId belong to the epoch numbered nextEpoch, which is the one being
     * written. Epochs oldestEpoch to nextEpoch - 1 each have one queued frame in epochQueue.
     * expiredTimeFrame and latestTimeFrame bound what getEvents reads.
     */
    private static class BucketState {
        private final @NotNull Map<@NotNull String, @NotNull Integer> clientIds = new HashMap<>();
        private int nextClientId = 0;
        private int nextEpoch = 0;
        private int oldestEpoch = 0;
        private long latestTimeFrame;
        private long expiredTimeFrame;
        private final @NotNull Queue<@NotNull Long> epochQueue = new LinkedList<>();
    }

    /**
     * Lets writeClientIds read id records from the database or from the pending map; both sources
     * may throw RocksDBException.
     */
    @FunctionalInterface
    private interface ValueReader {
        byte @Nullable [] get(byte @NotNull [] key) throws RocksDBException;
    }

    /**
     * Counterpart of ValueReader, writing either into a WriteBatch or into the pending map.
     */
    @FunctionalInterface
    private interface ValueWriter {
        void put(byte @NotNull [] key, byte @NotNull [] value) throws RocksDBException;
    }

    /**
     * Wraps a byte[] so that HashMap compares contents instead of identity. The array is not
     * copied, so it must not change while used as a key.
     */
    private static class ByteArrayKey {
        final byte @NotNull [] bytes;

        private ByteArrayKey(byte @NotNull [] bytes) {
            this.bytes = bytes;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ByteArrayKey)) {
                return false;
            }

            ByteArrayKey that = (ByteArrayKey) o;
            return Arrays.equals(bytes, that.bytes);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(bytes);
        }
    }
}
