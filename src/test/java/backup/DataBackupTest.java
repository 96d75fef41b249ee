/*
 * Exercises the maintenance MBean's data export and subscription cleanup, and the export service's
 * start and cancel, against Guice injectors built from NodeModule. The node home folder is pointed
 * at a JUnit temp directory, so exports land under home/backup; other system properties set per
 * test shape thresholds, file sizes and batch sizes, and all are cleared afterwards. Three store
 * subclasses bound over the module's bindings let a test pause a client-session read, stop a
 * retained-message read, or fix what each node reports about replication. Written XML files are
 * parsed back with DOM and checked through texts.
 */
package backup;

import app.backup.ClientSessionExporter;

import bootstrap.NodeModule;

import cluster.ClusterEvents;
import cluster.Cursor;
import cluster.NodeState;

import com.google.common.collect.ImmutableMap;
import com.google.common.primitives.ImmutableIntArray;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.util.Modules;
import com.hivemq.mbean.MaintenanceActions;

import configuration.ConfigProperties;

import attribute.Attribute;

import export.ExportState;
import export.ExportTypes;

import message.QoS;
import message.UserProperty;

import messages.RetainedMessage;

import model.ClientSession;

import publish.PublishMessage;

import pubrel.PubrelMessage;

import persistence.BackupPersistence;

import queue.QueuedMessageEntry;
import queue.QueuedMessageStore;

import replication.ReplicationFlags;

import results.ExportResult;

import retained.RetainedMessageHolder;

import session.MessageStore;
import session.SubscriptionStore;

import sharedsubscription.SharedSubscriptionProvider;

import storage.AttributeStore;

import subscribe.RetainHandling;
import subscribe.Subscription;

import support.TypeReference;

import util.DiskSpaceMonitor;
import util.Versioned;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.MBeanOperationInfo;
import javax.management.ObjectName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DataBackupTest {

    /**
     * Every property any test sets; clearSettings clears exactly these, so a property newly set in
     * a test must be added here or it carries over into later tests in the same JVM.
     */
    private static final String[] PROPERTIES = {"node.home.folder", "data-backup.disk-space.threshold",
            "data-backup.xml.max-file-size", "persistence.batched.read.count", "persistence.retained.batched.read.count"};

    /**
     * A fresh directory per test, so each test sees only its own export directories.
     */
    @TempDir
    File home;

    @BeforeEach
    void settings() {
        System.setProperty("node.home.folder", home.getAbsolutePath());
        // A threshold of 0 keeps the disk-space check from refusing exports unless a test raises
        // it.
        System.setProperty("data-backup.disk-space.threshold", "0");
    }

    @AfterEach
    void clearSettings() {
        Arrays.stream(PROPERTIES).forEach(System::clearProperty);
    }

    @Test
    void triggerDataExport_writesWhatTheStoresHold() throws Exception {
        // Small next to the 20_000-byte retained payloads below, so the retained messages cannot
        // all fit in one file.
        System.setProperty("data-backup.xml.max-file-size", "1000");
        final Injector injector = Guice.createInjector(new NodeModule());
        // One second in the past; reused as the disconnect time and as the timestamp of the other
        // stored entries.
        final long disconnected = System.currentTimeMillis() - 1000;
        // The assertions below expect 100 as the session expiry interval and 5 as the queue
        // maximum for this session.
        injector.getInstance(MessageStore.class).putClientSession("c1", new ClientSession(false, 100, 5L), disconnected);
        // Expiry 0: the session-count assertion expects this one to be left out.
        injector.getInstance(MessageStore.class).putClientSession("gone", new ClientSession(true, 0, null), disconnected);
        // Subscription identifier 7 is also carried by the queued publish, so the export holds it
        // twice.
        injector.getInstance(SubscriptionStore.class).addSubscription("c1",
                new Subscription("a/+", QoS.AT_LEAST_ONCE, true, false, RetainHandling.DO_NOT_SEND, 7));
        // QoS 2 with packet id 3, a content type and one user property, so each optional field
        // reaches the XML.
        final PublishMessage publish = new PublishMessage.Builder("a/b", QoS.EXACTLY_ONCE, "hi".getBytes(StandardCharsets.UTF_8))
                .packetId(3).publishId(11).contentType("text/plain")
                .userProperties(List.of(new UserProperty("n", "v"))).subscriptionIdentifiers(ImmutableIntArray.of(7)).build();
        injector.getInstance(QueuedMessageStore.class).addQueuedMessage("c1", new QueuedMessageEntry(publish, false));
        injector.getInstance(QueuedMessageStore.class).addQueuedMessage("c1",
                new QueuedMessageEntry(new PubrelMessage(4, List.of(), disconnected, -1), false));
        injector.getInstance(AttributeStore.class).putAttribute("c1", new Attribute("k", new byte[]{1, 2}, disconnected));
        // Three retained messages of 20_000 zero bytes each, enough to pass the 1000 size limit.
        for (int i = 0; i < 3; i++) {
            injector.getInstance(storage.RetainedMessageProvider.class).putRetainedMessage("r/" + i, new RetainedMessage(
                    new byte[20_000], QoS.AT_MOST_ONCE, disconnected, -1, null, null, null, null, List.of()));
        }
        // Queued for shared group "group" on "s/#"; the true flag comes back as
        // from-retained-message.
        injector.getInstance(SharedSubscriptionProvider.class).addQueuedEntry("group", "s/#",
                new QueuedMessageEntry(publish, true));

        // Runs the whole export and answers with a status sentence rather than throwing.
        final String answer = injector.getInstance(MaintenanceActions.class).triggerDataExport();

        assertTrue(answer.startsWith("Data backup was successful after '"), answer);
        final File[] exports = Objects.requireNonNull(new File(home, "backup").listFiles());
        assertEquals(1, exports.length);
        // One export directory, named by an 8-digit and a 6-digit timestamp part.
        assertTrue(exports[0].getName().matches("\\d{8}-\\d{6}"));

        final File[] sessions = Objects.requireNonNull(new File(exports[0], "client-sessions").listFiles());
        assertEquals(1, sessions.length, "a session with expiry 0 is not exported");
        // One file per exported session, with the session as its root element.
        final Element session = read(sessions[0]).getDocumentElement();
        assertEquals("c1", session.getAttribute("client-id"));
        assertEquals(String.valueOf(disconnected), session.getAttribute("disconnected-since"));
        assertEquals("100", session.getAttribute("session-expiry-interval"));
        assertEquals("5", session.getAttribute("queue-size-maximum"));
        assertEquals(List.of("a/+"), texts(session, "subscription", "topic"));
        // One 7 from the subscription and one from the queued publish's identifiers.
        assertEquals(List.of("7", "7"), texts(session, "subscription-identifier"));
        assertEquals(List.of("publish", "pubrel"), texts(session, "queued-message", "type"));
        assertEquals(List.of("3", "4"), texts(session, "queued-message", "packet-id"));
        // Payload and content type are stored Base64-encoded.
        assertEquals("hi", decode(texts(session, "queued-message", "message").get(0)));
        assertEquals("text/plain", decode(texts(session, "queued-message", "content-type").get(0)));
        // The name is taken from the first "name" element anywhere in the session, the value from
        // the user-property element.
        assertEquals(List.of("n", "v"), List.of(texts(session, "name").get(0), texts(session, "user-property", "value").get(0)));
        assertEquals("k", decode(texts(session, "attribute", "key").get(0)));
        assertArrayEquals(new byte[]{1, 2}, Base64.getDecoder().decode(texts(session, "attribute", "value").get(0)));

        final File[] retainedFiles = Objects.requireNonNull(new File(exports[0], "retained-messages").listFiles());
        // Only two or more files is required, not an exact split.
        assertTrue(retainedFiles.length >= 2, "the max file size starts a second file");
        final List<String> topics = new ArrayList<>();
        for (final File file : retainedFiles) {
            final Element root = read(file).getDocumentElement();
            // Every retained file carries the version attribute on its root.
            assertEquals("1.0.0", root.getAttribute("hivemq-version"));
            topics.addAll(texts(root, "retained-message", "topic"));
        }
        // Sorted because the order across files is not part of the check.
        assertEquals(List.of("r/0", "r/1", "r/2"), topics.stream().sorted().toList());

        final File[] shared = Objects.requireNonNull(new File(exports[0], "shared-subscriptions").listFiles());
        assertEquals(1, shared.length);
        final Element queue = read(shared[0]).getDocumentElement();
        // The id joins the group and the topic filter with a slash.
        assertEquals("group/s/#", queue.getAttribute("shared-subscription-id"));
        assertEquals(List.of("true"), texts(queue, "from-retained-message"));
        assertEquals(List.of("a/b"), texts(queue, "queued-message", "topic"));
    }

    @Test
    void triggerDataExport_isUnsuccessfulBelowTheDiskSpaceThreshold() {
        // No disk can have Long.MAX_VALUE of free space left above the threshold, so the export is
        // refused.
        System.setProperty("data-backup.disk-space.threshold", String.valueOf(Long.MAX_VALUE));
        final Injector injector = Guice.createInjector(new NodeModule());
        injector.getInstance(MessageStore.class).putClientSession("c1", new ClientSession(false, 100, null), 0);

        final String answer = injector.getInstance(MaintenanceActions.class).triggerDataExport();

        assertTrue(answer.startsWith("Data backup was unsuccessful after '"), answer);
    }

    @Test
    void triggerDataExport_afterAStopAtASecondRead_runsAgainIntoWholeFiles() throws Exception {
        // One retained message per read, so the two messages below need two reads and the second
        // is the one stopped.
        System.setProperty("persistence.retained.batched.read.count", "1");
        final Injector injector = Guice.createInjector(Modules.override(new NodeModule())
                .with(binder -> binder.bind(storage.RetainedMessageProvider.class).to(StoppingRetainedStore.class)));
        // The binding to a singleton subclass makes this the same instance the exporter reads
        // from.
        final StoppingRetainedStore store = (StoppingRetainedStore) injector.getInstance(storage.RetainedMessageProvider.class);
        for (int i = 0; i < 2; i++) {
            store.putRetainedMessage("r/" + i, new RetainedMessage(new byte[1], QoS.AT_MOST_ONCE, 0, -1, null, null, null, null, List.of()));
        }
        final MaintenanceActions actions = injector.getInstance(MaintenanceActions.class);

        // The second read fails, or a node dies while it runs; either way the first read's file is still open.
        for (final boolean failing : new boolean[]{true, false}) {
            // Reset each round: readsToStop reaches zero on the second read only, and the rerun's
            // reads drop below zero and pass.
            store.failing = failing;
            store.readsToStop.set(2);
            final String stopped = actions.triggerDataExport();
            // Rerun at once on the same actions object; it must not be blocked by the stopped run.
            final String again = actions.triggerDataExport();

            assertTrue(stopped.startsWith("Data backup was unsuccessful after '"), stopped);
            assertTrue(again.startsWith("Data backup was successful after '"), again);
            // Export directories are named by timestamp, so the greatest name is taken as the
            // latest run.
            final File export = Arrays.stream(Objects.requireNonNull(new File(home, "backup").listFiles()))
                    .max(Comparator.comparing(File::getName)).orElseThrow();
            final List<String> topics = new ArrayList<>();
            for (final File file : Objects.requireNonNull(new File(export, "retained-messages").listFiles())) {
                topics.addAll(texts(read(file).getDocumentElement(), "retained-message", "topic"));
            }
            // Each topic exactly once: the latest export holds whole files, with nothing left over
            // from the stopped run.
            assertEquals(List.of("r/0", "r/1"), topics.stream().sorted().toList());
        }
    }

    @Test
    void triggerDataExport_runsOnlyWhileNoNodeReportsReplication() {
        final Injector injector = Guice.createInjector(Modules.override(new NodeModule())
                .with(binder -> binder.bind(BackupPersistence.class).to(ReportingPersistence.class)));
        final ReportingPersistence persistence = (ReportingPersistence) injector.getInstance(BackupPersistence.class);
        final MaintenanceActions actions = injector.getInstance(MaintenanceActions.class);

        persistence.inProgress = List.of(false, false);
        final String idle = actions.triggerDataExport();
        // One node of two reports replication, which is enough to refuse the export.
        persistence.inProgress = List.of(false, true);
        final String replicating = actions.triggerDataExport();

        assertTrue(idle.startsWith("Data backup was successful after '"), idle);
        assertTrue(replicating.startsWith("Data backup was unsuccessful after '"), replicating);
    }

    @Test
    void theOperationsCarryTheirDescriptions() throws Exception {
        // Creating the actions object registers the MBean, which the platform server lookup below
        // relies on.
        Guice.createInjector(new NodeModule()).getInstance(MaintenanceActions.class);
        final MBeanOperationInfo[] operations =
                ManagementFactory.getPlatformMBeanServer().getMBeanInfo(new ObjectName("actions:name=maintenance")).getOperations();
        // Exactly three operations, each needing a non-empty description; the operation name is
        // the failure message.
        assertEquals(3, operations.length);
        for (final MBeanOperationInfo operation : operations) {
            assertFalse(operation.getDescription() == null || operation.getDescription().isEmpty(), operation.getName());
        }
    }

    @Test
    void cancelExport_deletesWhatWasWritten() throws Exception {
        final Paused paused = pausedAfterFirstSession();

        // Cancelled while the export thread is blocked inside the second client-session read.
        final ListenableFuture<Void> cancelled = paused.service.cancelExport();
        // A direct start on the exporter, for the same directory, checks that the cancelled export
        // still holds the running slot.
        final ExportState restart = paused.injector.getInstance(ClientSessionExporter.class)
                .startExport(0, ExportTypes.ExportType.CLIENT_SESSION, paused.directory).get(10, TimeUnit.SECONDS);
        // Releasing the pause lets the cancelled export stop and delete its directory, and only
        // then does the cancel future complete.
        paused.store.resume.countDown();
        cancelled.get(10, TimeUnit.SECONDS);

        assertEquals(ExportState.ALREADY_RUNNING, restart, "the cancelled export has not stopped yet");
        assertEquals(ExportState.ABORTED_BY_CANCEL, paused.export.get(10, TimeUnit.SECONDS).getState());
        assertFalse(paused.directory.exists());
    }

    @Test
    void startExport_whileAnExportRuns_answersAlreadyRunning() throws Exception {
        final Paused paused = pausedAfterFirstSession();

        // Asked while the first export is paused, so the service must still count it as running.
        final ExportResult second = paused.service.startExport(System.currentTimeMillis()).get(10, TimeUnit.SECONDS);
        // Resumed after the answer, so the first export completes normally.
        paused.store.resume.countDown();

        assertEquals(ExportState.ALREADY_RUNNING, second.getState());
        assertEquals(ExportState.FINISHED, paused.export.get(10, TimeUnit.SECONDS).getState());
    }

    @Test
    void subscriptionCleanup_removesTheSubscriptionsOfClientsWithoutSession() {
        final Injector injector = Guice.createInjector(new NodeModule());
        final SubscriptionStore subscriptions = injector.getInstance(SubscriptionStore.class);
        // "kept" has a session and "gone" has none; both get the same subscription.
        injector.getInstance(MessageStore.class).putClientSession("kept", new ClientSession(true, 0, null), 0);
        for (final String clientId : List.of("kept", "gone")) {
            subscriptions.addSubscription(clientId, new Subscription("t", QoS.AT_MOST_ONCE, false, false, RetainHandling.SEND, null));
        }

        // The cleanup answers with a status sentence and runs synchronously.
        assertEquals("Subscription cleanup was successful", injector.getInstance(MaintenanceActions.class).subscriptionCleanup());

        assertEquals(1, subscriptions.getSubscriptions("kept").getItems().size());
        // Only the subscription of the client with no session is removed.
        assertTrue(subscriptions.getSubscriptions("gone").getItems().isEmpty());
    }

    /**
     * Starts an export of two sessions, read one per batch, and holds it after the first file is written.
     */
    private Paused pausedAfterFirstSession() throws InterruptedException {
        // One session per batch read, so the second read, where PausingMessageStore blocks, comes
        // after the first session's file exists.
        System.setProperty("persistence.batched.read.count", "1");
        final Injector injector = Guice.createInjector(
                Modules.override(new NodeModule()).with(binder -> binder.bind(MessageStore.class).to(PausingMessageStore.class)));
        final PausingMessageStore store = (PausingMessageStore) injector.getInstance(MessageStore.class);
        store.putClientSession("c1", new ClientSession(false, 100, null), 0);
        store.putClientSession("c2", new ClientSession(false, 100, null), 0);
        final ClusterDataExportService service = injector.getInstance(ClusterDataExportService.class);

        final ListenableFuture<ExportResult> export = service.startExport(System.currentTimeMillis());
        // Waits until the export thread is blocked in the second read.
        assertTrue(store.paused.await(10, TimeUnit.SECONDS));
        // The only directory at this point is the running export's.
        final File directory = Objects.requireNonNull(new File(home, "backup").listFiles())[0];
        // Exactly one session file, written from the first batch.
        assertEquals(1, Objects.requireNonNull(new File(directory, "client-sessions").list()).length);
        return new Paused(injector, store, service, export, directory);
    }

    /**
     * Bundles what the pause tests need after the pause: the injector, the store holding the
     * latches, the service, the pending export and its directory.
     */
    private record Paused(Injector injector, PausingMessageStore store, ClusterDataExportService service,
                          ListenableFuture<ExportResult> export, File directory) {
    }

    /**
     * A singleton, so the test and the exporter share one instance and therefore one pair of
     * latches.
     */
    @javax.inject.Singleton
    static class PausingMessageStore extends MessageStore {

        /**
         * Counted down when the export thread reaches the pause.
         */
        final CountDownLatch paused = new CountDownLatch(1);
        /**
         * Counted down by the test to let the paused read go on.
         */
        final CountDownLatch resume = new CountDownLatch(1);
        private final AtomicInteger reads = new AtomicInteger();

        @Inject
        PausingMessageStore(final ConfigProperties configuration) {
            super(configuration);
        }

        @Override
        public ListenableFuture<Void> readClientSessions(
                final DiskSpaceMonitor diskSpace, final Cursor<ImmutableMap<String, Versioned<ClientSession>>> cursor) {
            // Only the second call pauses; the first and any later reads go straight through.
            if (reads.incrementAndGet() == 2) {
                paused.countDown();
                try {
                    // Bounded wait, so a test that never resumes still finishes after 10 seconds.
                    resume.await(10, TimeUnit.SECONDS);
                } catch (final InterruptedException e) {
                    // Restores the interrupt flag that catching the exception cleared.
                    Thread.currentThread().interrupt();
                }
            }
            return super.readClientSessions(diskSpace, cursor);
        }
    }

    /**
     * From the readsToStop-th read on, once: the read fails if failing is set, else a node dies while it runs.
     */
    @javax.inject.Singleton
    static class StoppingRetainedStore extends storage.RetainedMessageProvider {

        /**
         * Starts at 0, so the first decrement gives -1 and nothing stops until a test sets a
         * positive count.
         */
        final AtomicInteger readsToStop = new AtomicInteger();
        /**
         * Volatile because the test thread sets it and the export thread reads it.
         */
        volatile boolean failing;
        private final ClusterEvents clusterEvents;

        @Inject
        StoppingRetainedStore(final ConfigProperties configuration, final ClusterEvents clusterEvents) {
            super(configuration);
            this.clusterEvents = clusterEvents;
        }

        @Override
        public ListenableFuture<Void> loadChunk(
                final DiskSpaceMonitor diskSpace, final Cursor<ImmutableMap<String, Versioned<RetainedMessageHolder>>> cursor) {
            // Only the call that brings the counter to exactly 0 acts; calls after it are below
            // zero.
            if (readsToStop.decrementAndGet() == 0) {
                if (failing) {
                    // Fails without reading anything.
                    return Futures.immediateFailedFuture(new IllegalStateException("read failed"));
                }
                // Fires the DEAD node state and still performs the read, so the failure comes from
                // the node's death rather than the read.
                clusterEvents.fire(NodeState.DEAD, 1);
            }
            return super.loadChunk(diskSpace, cursor);
        }
    }

    @javax.inject.Singleton
    static class ReportingPersistence extends BackupPersistence {

        /**
         * One flag per node; an empty list stands for no node reporting.
         */
        volatile List<Boolean> inProgress = List.of();

        @Override
        @SuppressWarnings("unchecked")
        public <T> ListenableFuture<List<T>> readAll(
                final ReplicationFlags flag, final Class<T> type, final TypeReference<T> typeReference, final boolean fromAllNodes) {
            // Ignores the flag, type and node scope and returns the list as whatever element type
            // the caller asks for.
            return Futures.immediateFuture((List<T>) inProgress);
        }
    }

    private static Document read(final File file) throws Exception {
        // Parses the whole file into a DOM document, without a namespace-aware factory.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    /**
     * The texts of the elements named by the last name, below elements named by the first if there are two.
     */
    private static List<String> texts(final Element root, final String... names) {
        final List<String> texts = new ArrayList<>();
        // With one name the whole root is searched; with two or more, each element named by the
        // first is searched, and any middle names are ignored.
        final NodeList parents = names.length == 1 ? null : root.getElementsByTagName(names[0]);
        final List<Element> scopes = new ArrayList<>();
        if (parents == null) {
            scopes.add(root);
        } else {
            for (int i = 0; i < parents.getLength(); i++) {
                scopes.add((Element) parents.item(i));
            }
        }
        for (final Element scope : scopes) {
            // getElementsByTagName matches all descendants, not just children. Example:
            // texts(session, "queued-message", "packet-id") gives ["3", "4"].
            final NodeList found = scope.getElementsByTagName(names[names.length - 1]);
            for (int i = 0; i < found.getLength(); i++) {
                texts.add(found.item(i).getTextContent());
            }
        }
        return texts;
    }

    private static String decode(final String base64) {
        // Decodes Base64 and reads the bytes as UTF-8 text.
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }
}
