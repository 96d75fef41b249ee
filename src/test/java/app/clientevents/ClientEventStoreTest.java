/*
 * Checks a client-event store opened through the node's injector against real on-disk databases.
 * Tests build event bytes and per-client offsets with add, write them through addEvents, then read
 * them back with read and compare them to lists built by frames. Each open sets the home folder,
 * keeps its injector so tearDown can shut it down, and resets the shared frame field, so the frame
 * used by a test belongs to the store it opened last. System properties set before open change
 * bucket bits, handle limits and replication page size, and tearDown clears them.
 */
package app.clientevents;

import bootstrap.NodeModule;
import cluster.BucketMatcher;
import com.codahale.metrics.MetricRegistry;
import com.google.inject.Guice;
import com.google.inject.Injector;
import messaging.MessageBus;
import monitoring.MetricNames;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClientEventStoreTest {

    /**
     * Every system property a test may set; tearDown clears each one so later tests open a store
     * with defaults.
     */
    private static final String[] SETTINGS =
            {"node.home.folder", "client-events.persistence.bucket-bits", "client-events.max-handle-bits",
                    "client-events.replicate.max-bytes"};

    @TempDir
    Path home;
    /**
     * Each injector opened in a test, in order; tests read metrics of a given store by its
     * position here.
     */
    private final List<Injector> injectors = new ArrayList<>();
    private ClientEventStore store;
    /**
     * Time frame derived from the clock and the store at open time, used as the base frame of
     * every test.
     */
    private long frame;

    @BeforeEach
    void setUp() {
        // Two databases (client buckets 2 and 4 fall into bucket 0) keep the stores quick to open.
        System.setProperty("client-events.persistence.bucket-bits", "1");
    }

    @AfterEach
    void tearDown() {
        // Publishing SHUTDOWN on each bus lets every store opened in the test shut down before the
        // temporary folder goes away.
        injectors.forEach(i -> i.getInstance(MessageBus.class).publish(MessageBus.SHUTDOWN));
        for (final String setting : SETTINGS) {
            System.clearProperty(setting);
        }
    }

    private ClientEventStore open(final Path home) {
        System.setProperty("node.home.folder", home.toString());
        final Injector injector = Guice.createInjector(new NodeModule());
        injectors.add(injector);
        final ClientEventStore opened = injector.getInstance(ClientEventStore.class);
        final long now = System.currentTimeMillis();
        // The current time minus what timeFrameStartOf returns for it and 0; tests add
        // timeFrameCount to this value to reach the next frame.
        frame = now - opened.timeFrameStartOf(now, 0);
        return opened;
    }

    private static byte[] event(final long time, final String body) {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Layout is an 8-byte time, a 2-byte body length, then the body: "a1" gives a 12-byte
        // event with length 2 at offset 8.
        final byte[] event = new byte[10 + bytes.length];
        util.ByteCodec.writeLong(time, event, 0);
        util.ByteCodec.writeShort(bytes.length, event, 8);
        System.arraycopy(bytes, 0, event, 10, bytes.length);
        return event;
    }

    /** clientsAndBodies: a client id, then the bodies of its events, "|" before the next client. */
    private static void add(final ClientEventStore store, final int clientBucket, final long frame,
            final String... clientsAndBodies) {
        // Parallel lists: offsets[i] is where the events of clientIds[i] start in data.
        final List<String> clientIds = new ArrayList<>();
        final List<Integer> offsets = new ArrayList<>();
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        boolean next = true;
        // The first item is a client id, and after each "|" the next item is one too; everything
        // else is an event body. For "a","a1","a2","|","b","b1" this gives ids [a, b] and offsets
        // [0, 24], since each two-character body makes a 12-byte event.
        for (final String item : clientsAndBodies) {
            if (next) {
                clientIds.add(item);
                offsets.add(data.size());
            } else if (!item.equals("|")) {
                // The event time is the char code of the body's last character, so "a2" in two
                // adds is the same time and the same bytes.
                data.writeBytes(event(item.charAt(item.length() - 1), item));
            }
            next = item.equals("|");
        }
        final byte[] eventData = data.toByteArray();
        store.addEvents(store.bucketIndexOf(clientBucket), clientBucket, frame, clientIds.toArray(new String[0]),
                offsets.stream().mapToInt(Integer::intValue).toArray(), eventData, eventData.length);
    }

    /** The bodies of a client's events from frame from to frame to, each frame's list apart. */
    private static List<List<String>> read(final ClientEventStore store, final int clientBucket, final String clientId,
            final long from, final long to) {
        final EventPage page = store.getEvents(store.bucketIndexOf(clientBucket), clientBucket, clientId, from, to);
        // Every read here must fit in one page; Long.MAX_VALUE is the value each check expects in
        // nextTimeFrameStart.
        assertEquals(Long.MAX_VALUE, page.nextTimeFrameStart);
        final List<List<String>> frames = new ArrayList<>();
        for (final EventPage.EventRecord record : page.records) {
            final List<String> bodies = new ArrayList<>();
            // Steps through the record by each event's own length and skips the 10-byte header to
            // get the body.
            for (int i = 0; i < record.data.length; i += EventCodec.eventLength(record.data, i)) {
                bodies.add(new String(record.data, i + 10, EventCodec.eventLength(record.data, i) - 10,
                        StandardCharsets.UTF_8));
            }
            frames.add(bodies);
        }
        return frames;
    }

    /**
     * Starts with one empty frame and opens a new one at each "|", so frames("a1","|","a2") is
     * [[a1],[a2]]; a read with no records is List.of(), not frames().
     */
    private static List<List<String>> frames(final String... bodies) {
        final List<List<String>> frames = new ArrayList<>();
        frames.add(new ArrayList<>());
        for (final String body : bodies) {
            if (body.equals("|")) {
                frames.add(new ArrayList<>());
            } else {
                frames.get(frames.size() - 1).add(body);
            }
        }
        return frames;
    }

    @Test
    void eventsOfSeveralClientsComeBackPerClient() {
        store = open(home);
        // The frame after the base frame, timeFrameCount further on.
        final long next = frame + store.timeFrameCount;
        add(store, 2, frame, "a", "a1", "a2", "|", "b", "b1", "|", "c", "c1");
        add(store, 2, next, "a", "a3");
        // Client bucket 3 gets its own frame value from timeFrameStartOf, and its client d must
        // not show up when reading bucket 2.
        add(store, 3, frame - store.timeFrameStartOf(frame, 1), "d", "d1");

        assertEquals(frames("b1"), read(store, 2, "b", frame, frame));
        assertEquals(frames("a1", "a2", "|", "a3"), read(store, 2, "a", frame, next));
        assertEquals(frames("c1"), read(store, 2, "c", frame, next));
        assertEquals(List.of(), read(store, 2, "d", frame, next));
    }

    @Test
    void secondAddToAFrameMergesAndKeepsARepeatedEventOnce() {
        store = open(home);
        add(store, 2, frame, "a", "a1", "a2", "|", "b", "b1");
        // a2 has the same time and body in both adds, so the merge keeps it once while a3 is
        // appended and the new client c is added.
        add(store, 2, frame, "c", "c1", "|", "a", "a2", "a3");

        assertEquals(frames("a1", "a2", "a3"), read(store, 2, "a", frame, frame));
        assertEquals(frames("b1"), read(store, 2, "b", frame, frame));
        assertEquals(frames("c1"), read(store, 2, "c", frame, frame));
    }

    @Test
    void epochRotationPastTheHandleLimitKeepsOlderEventsReadable() {
        System.setProperty("client-events.max-handle-bits", "3");
        store = open(home);
        final long next = frame + store.timeFrameCount;
        add(store, 2, frame, "c0", "x0", "|", "c1", "x1", "|", "c2", "x2", "|", "c3", "x3", "|", "c4", "x4", "|",
                "c5", "x5");
        // 6 handles and 4 more pass the limit of 8, so the bucket starts a new epoch.
        add(store, 2, next, "d0", "y0", "|", "d1", "y1", "|", "d2", "y2", "|", "d3", "y3");
        // One new epoch is counted in the first store's metric registry.
        assertEquals(1, injectors.get(0).getInstance(MetricRegistry.class)
                .counter(MetricNames.CLIENT_EVENTS_EPOCH_COUNT.metricName()).getCount());

        assertEquals(frames("x3"), read(store, 2, "c3", frame, next));
        assertEquals(frames("y1"), read(store, 2, "d1", frame, next));
        // Adding to the older frame moves its clients into the current epoch.
        add(store, 2, frame, "c0", "z0");
        assertEquals(frames("x0", "z0"), read(store, 2, "c0", frame, next));
        assertEquals(frames("x5"), read(store, 2, "c5", frame, next));
        // A handle past the last one the closed epoch's record holds is unknown too.
        assertArrayEquals(new String[]{"c5", "\0unknown"}, store.lookupClientIds(store.getDatabases()[0], 0, 2,
                new long[]{KeyCodec.handleWithIndex(5, 0), KeyCodec.handleWithIndex(6, 1)}));
    }

    @Test
    void expiryDropsFramesPastRetention() throws Exception {
        store = open(home);
        // Two frames after the base frame, so only the base frame falls past retention at the
        // deletion time below.
        final long kept = frame + 2L * store.timeFrameCount;
        add(store, 2, frame, "a", "a1");
        add(store, 2, kept, "a", "a2");

        // The deletion time is the kept frame plus the configured retention.
        store.deleteExpiredEvents(0, kept + injectors.get(0).getInstance(configuration.ConfigContext.class)
                .getClientEvents().getRetentionMillis());

        // The base frame's event key for bucket 2 is gone from the database, not just hidden from
        // reads.
        assertNull(store.getDatabases()[0].get(KeyCodec.eventKey(frame, 2)));
        assertEquals(frames("a2"), read(store, 2, "a", frame, kept));
    }

    @Test
    void replicaHandlesCollectedOnOneStoreGiveTheSameEventsOnAnother() throws Exception {
        // Every entry fills a page by itself.
        System.setProperty("client-events.replicate.max-bytes", "1");
        final ClientEventStore source = open(home.resolve("source"));
        final long next = frame + source.timeFrameCount;
        add(source, 2, frame, "a", "a1", "|", "b", "b1");
        add(source, 2, next, "a", "a2");
        add(source, 4, frame, "z", "z1");
        final ReplicaData data = new ReplicaData();
        // A non-null result is the position of the next page; passing it back continues collection
        // and null ends it.
        final byte[] secondPage = source.collectReplicaHandles(0, new BucketMatcher(2), data, null);
        assertNull(source.collectReplicaHandles(0, new BucketMatcher(2), data, secondPage));
        // Two entries are collected for matcher 2; bucket 4's client z is not among them, as the
        // read on the target shows.
        assertEquals(2, data.entries.size());

        store = open(home.resolve("target"));
        // The target already holds a0 in the base frame, so the replica data has to merge into it
        // rather than replace it.
        add(store, 2, frame, "a", "a0");
        store.addReplicaData(0, data);

        assertEquals(frames("a0", "a1", "|", "a2"), read(store, 2, "a", frame, next));
        assertEquals(read(source, 2, "b", frame, next), read(store, 2, "b", frame, next));
        assertEquals(List.of(), read(store, 4, "z", frame, next));
        // The target's client-id gauge reads 2, matching clients a and b; z was not replicated.
        assertEquals(2, injectors.get(1).getInstance(MetricRegistry.class).getGauges()
                .get(MetricNames.CLIENT_EVENTS_CLIENT_ID_COUNT.metricName()).getValue());
    }

    @Test
    void removeUnownedEventsDropsTheMatchedBuckets() {
        store = open(home);
        add(store, 2, frame, "a", "a1");
        add(store, 4, frame, "z", "z1");

        // Events of the buckets the matcher selects are removed; bucket 2 stays untouched.
        store.removeUnownedEvents(0, new BucketMatcher(4));

        assertEquals(frames("a1"), read(store, 2, "a", frame, frame));
        assertEquals(List.of(), read(store, 4, "z", frame, frame));
    }

    @Test
    void newStoreOnTheSameFolderRecoversTheEvents() throws Exception {
        store = open(home);
        add(store, 2, frame, "a", "a1", "|", "b", "b1");
        // Removing the injector from the list first keeps tearDown from shutting this store down a
        // second time.
        injectors.remove(0).getInstance(MessageBus.class).publish(MessageBus.SHUTDOWN);

        store = open(home);
        assertTrue(Files.isDirectory(home.resolve("data/client_events/040000_R/bucket-1")));
        assertEquals(frames("a1"), read(store, 2, "a", frame, frame));
        add(store, 2, frame, "a", "a2", "|", "c", "c1");
        // The reopened store merges new events into the recovered frame and still resolves b,
        // which only the first store wrote.
        assertEquals(frames("a1", "a2"), read(store, 2, "a", frame, frame));
        assertEquals(frames("b1"), read(store, 2, "b", frame, frame));
        // After the add on the reopened store, the key clientIdsKey(1, 2) holds a record in the
        // first database.
        assertNotNull(store.getDatabases()[0].get(KeyCodec.clientIdsKey(1, 2)));
    }
}
