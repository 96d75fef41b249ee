package app.backup2;

import bootstrap.NodeModule;

import configuration.ConfigProperties;

import com.google.common.collect.ImmutableMap;
import com.google.common.primitives.ImmutableIntArray;
import com.google.inject.Guice;
import com.google.inject.Injector;

import attribute.Attribute;
import attribute.AttributeQuery;

import bucket.Buckets;

import cluster.Cursor;

import export.ExportState;

import filesystem.FileSystemInfo;

import message.PayloadFormatIndicator;
import message.QoS;

import messages.RetainedMessage;

import model.ClientSession;

import publish.PublishMessage;

import pubrel.PubrelMessage;

import queue.QueuedMessageEntry;
import queue.QueuedMessageStore;

import retained.RetainedMessageHolder;

import session.MessageStore;
import session.SubscriptionStore;

import sharedsubscription.SharedSubscriptionProvider;
import sharedsubscription.SharedSubscriptionQueues;

import storage.AttributeStore;

import subscribe.RetainHandling;
import subscribe.Subscription;

import util.DiskSpaceMonitor;
import util.Versioned;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BackupImportTest {

	private static final long NOW = System.currentTimeMillis();

	@TempDir
	Path home;

	@BeforeEach
	void setHome() {
		System.setProperty(ConfigProperties.HOME_FOLDER, home.toString());
	}

	@AfterEach
	void clearHome() {
		System.clearProperty(ConfigProperties.HOME_FOLDER);
		System.clearProperty("data-backup.disk-space.threshold");
	}

	@Test
	void importOfEveryEntryKindFillsTheStores() throws Exception {
		final Injector injector = Guice.createInjector(new NodeModule());
		assertTrue(injector.getInstance(BackupImport.class).importZip(zip("full.zip", fullBackup())));

		final Map.Entry<ClientSession, Long> session = session(injector, "client 1");
		assertEquals(3600, session.getKey().getSessionExpiryInterval());
		assertEquals(50L, session.getKey().getQueueSizeMaximum());
		assertFalse(session.getKey().isConnected());
		assertEquals(NOW - 1000, session.getValue());

		final List<Subscription> subscriptions = injector.getInstance(SubscriptionStore.class).getSubscriptions("client 1").getItems();
		assertEquals(1, subscriptions.size());
		final Subscription subscription = subscriptions.get(0);
		assertEquals("a/\u0001/b", subscription.getTopic());
		assertEquals(QoS.EXACTLY_ONCE, subscription.getQos());
		assertTrue(subscription.isNoLocal());
		assertTrue(subscription.isRetainAsPublished());
		assertEquals(RetainHandling.DO_NOT_SEND, subscription.getRetainHandling());
		assertEquals(5, subscription.getSubscriptionIdentifier());

		final List<QueuedMessageEntry> queue = injector.getInstance(QueuedMessageStore.class).getQueuedMessages("client 1", false);
		assertEquals(2, queue.size());
		assertTrue(queue.get(0).isFromRetainedMessage());
		final PublishMessage publish = (PublishMessage) queue.get(0).getMessage();
		assertEquals("q/1", publish.getTopic());
		assertEquals(QoS.AT_LEAST_ONCE, publish.getQos());
		assertArrayEquals(bytes("payload"), publish.getPayload());
		assertEquals(3, publish.getPacketId());
		assertEquals(9, publish.getPublishId());
		assertEquals("node-a", publish.getClusterId());
		assertEquals("reply/ü", publish.getResponseTopic());
		assertEquals("text/plain", publish.getContentType());
		assertArrayEquals(bytes("corr"), publish.getCorrelationData());
		assertTrue(publish.isRetained());
		assertTrue(publish.isDuplicateDelivery());
		assertEquals(NOW, publish.getTimestamp());
		assertEquals(600, publish.getMessageExpiryInterval());
		assertEquals(PayloadFormatIndicator.UTF_8, publish.getPayloadFormatIndicator());
		assertEquals("n=v", publish.getUserProperties().get(0).getName() + "=" + publish.getUserProperties().get(0).getValue());
		assertEquals(7, publish.getSubscriptionIdentifiers().get(0));
		final PubrelMessage pubrel = (PubrelMessage) queue.get(1).getMessage();
		assertEquals(4, pubrel.getPacketId());
		assertEquals(NOW, pubrel.getTimestamp());

		final Set<Attribute> attributes = injector.getInstance(AttributeStore.class).getAttributes(
				new AttributeQuery(false, "client 1"), Buckets.forClient("client 1", bucketCount(injector)));
		assertEquals(1, attributes.size());
		final Attribute attribute = attributes.iterator().next();
		assertEquals("key", attribute.getKey());
		assertArrayEquals(bytes("value"), attribute.getValue());
		assertEquals(NOW, attribute.getTimestamp());

		final List<QueuedMessageEntry> shared = injector.getInstance(SharedSubscriptionProvider.class).getQueuedEntries("group", "s/#");
		assertEquals(1, shared.size());
		assertEquals("s/1", ((PublishMessage) shared.get(0).getMessage()).getTopic());

		final Map<String, RetainedMessage> retainedMessages = retained(injector);
		assertEquals(Set.of("r/1"), retainedMessages.keySet());
		final RetainedMessage retained = retainedMessages.get("r/1");
		assertArrayEquals(bytes("kept"), retained.getMessage());
		assertEquals(QoS.AT_LEAST_ONCE, retained.getQos());
		assertEquals(NOW, retained.getTimestamp());
		assertEquals(-1, retained.getMessageExpiryInterval());
		assertEquals("text/plain", retained.getContentType());
		assertEquals("n", retained.getUserProperties().get(0).getName());
	}

	@Test
	void whatTheExportWritesImportsBackToTheSameData() throws Exception {
		System.setProperty("data-backup.disk-space.threshold", "0");
		final Injector first = Guice.createInjector(new NodeModule());
		assertTrue(first.getInstance(BackupImport.class).importZip(zip("full.zip", fullBackup())));
		assertEquals(ExportState.FINISHED, first.getInstance(backup.ClusterDataExportService.class).startExport(NOW).get().getState());

		final Path export = Objects.requireNonNull(home.resolve("backup").toFile().listFiles())[0].toPath();
		final Map<String, String> exported = new HashMap<>();
		try (final Stream<Path> files = Files.walk(export)) {
			for (final Path file : files.filter(Files::isRegularFile).toList()) {
				exported.put(export.relativize(file).toString(), Files.readString(file));
			}
		}
		final Injector second = Guice.createInjector(new NodeModule());
		assertTrue(second.getInstance(BackupImport.class).importZip(zip("exported.zip", exported)));
		final String imported = describe(first);
		assertTrue(imported.contains("q/1") && imported.contains("s/1") && imported.contains("r/1"), imported);
		assertEquals(imported, describe(second));
	}

	@Test
	void badRecordsAreSkippedTheRestIsImportedAndTheImportIsUnsuccessful() throws Exception {
		final Injector injector = Guice.createInjector(new NodeModule());
		final File zip = zip("bad.zip", Map.of(
				"client-sessions/node-bad.xml", session("bad", "", ""),
				"client-sessions/node-good.xml", session("good", "session-expiry-interval=\"-1\"",
						"<subscriptions><subscription><qos>1</qos></subscription>"
								+ "<subscription>" + el("topic", "ok") + el("qos", 0) + "</subscription></subscriptions>"
								+ "<queued-messages>" + publish("old", NOW - 10_000, 1, "") + publish("new", NOW, 1000, "")
								+ "</queued-messages>")));
		assertFalse(injector.getInstance(BackupImport.class).importZip(zip));

		assertNull(injector.getInstance(MessageStore.class).getClientSession("bad"));
		assertEquals(-1, session(injector, "good").getKey().getSessionExpiryInterval());
		final List<Subscription> subscriptions = injector.getInstance(SubscriptionStore.class).getSubscriptions("good").getItems();
		assertEquals(List.of("ok"), subscriptions.stream().map(Subscription::getTopic).toList());
		final List<QueuedMessageEntry> queue = injector.getInstance(QueuedMessageStore.class).getQueuedMessages("good", false);
		assertEquals(List.of("new"), queue.stream().map(entry -> ((PublishMessage) entry.getMessage()).getTopic()).toList());
	}

	private static Map.Entry<ClientSession, Long> session(final Injector injector, final String clientId) {
		final Versioned<ClientSession> stored = injector.getInstance(MessageStore.class).getClientSession(clientId);
		return Map.entry(stored.getValue(), stored.getTimestamp());
	}

	/** Every record of the stores, with every getter's value. */
	private static String describe(final Injector injector) throws ReflectiveOperationException {
		final DiskSpaceMonitor monitor = new DiskSpaceMonitor(new FileSystemInfo(), "node");
		final Map<String, String> state = new TreeMap<>();
		final Cursor<ImmutableMap<String, Versioned<ClientSession>>> cursor = new Cursor<>(injector.getInstance(ConfigProperties.class));
		do {
			injector.getInstance(MessageStore.class).readClientSessions(monitor, cursor);
			for (final Map.Entry<String, Versioned<ClientSession>> session : Objects.requireNonNull(cursor.getValue()).entrySet()) {
				final String id = session.getKey();
				state.put("session " + id, render(session.getValue()));
				state.put("subscriptions " + id, render(injector.getInstance(SubscriptionStore.class).getSubscriptions(id).getItems()));
				state.put("queue " + id, render(injector.getInstance(QueuedMessageStore.class).getQueuedMessages(id, false)));
				state.put("attributes " + id, render(injector.getInstance(AttributeStore.class).getAttributes(
						new AttributeQuery(false, id), Buckets.forClient(id, bucketCount(injector)))));
			}
		} while (cursor.hasMore());
		final SharedSubscriptionProvider shared = injector.getInstance(SharedSubscriptionProvider.class);
		for (final SharedSubscriptionQueues.SharedSubscriptionKey key : shared.getKeys(monitor, true)) {
			state.put("shared " + key.getShareName() + " " + key.getTopicFilter(),
					render(shared.getQueuedEntries(key.getShareName(), key.getTopicFilter())));
		}
		state.put("retained", render(retained(injector)));
		return state.toString();
	}

	private static String render(final Object value) throws ReflectiveOperationException {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof Enum || value instanceof ImmutableIntArray) {
			return String.valueOf(value);
		}
		if (value instanceof byte[]) {
			return Arrays.toString((byte[]) value);
		}
		if (value instanceof Map) {
			final List<String> entries = new ArrayList<>();
			for (final Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				entries.add(entry.getKey() + "=" + render(entry.getValue()));
			}
			return entries.toString();
		}
		if (value instanceof Collection) {
			final List<String> items = new ArrayList<>();
			for (final Object item : (Collection<?>) value) {
				items.add(render(item));
			}
			return (value instanceof Set ? items.stream().sorted().toList() : items).toString();
		}
		final Map<String, String> fields = new TreeMap<>();
		for (final Method getter : value.getClass().getMethods()) {
			if (getter.getParameterCount() == 0 && !getter.getName().equals("getClass")
					&& (getter.getName().startsWith("get") || getter.getName().startsWith("is"))) {
				fields.put(getter.getName(), render(getter.invoke(value)));
			}
		}
		return value.getClass().getSimpleName() + fields;
	}

	static Map<String, RetainedMessage> retained(final Injector injector) {
		final Cursor<ImmutableMap<String, Versioned<RetainedMessageHolder>>> cursor = new Cursor<>(injector.getInstance(ConfigProperties.class));
		final Map<String, RetainedMessage> retained = new TreeMap<>();
		do {
			injector.getInstance(storage.RetainedMessageProvider.class).loadChunk(new DiskSpaceMonitor(new FileSystemInfo(), "node"), cursor);
			Objects.requireNonNull(cursor.getValue()).forEach((topic, message) -> retained.put(topic, (RetainedMessage) message.getValue()));
		} while (cursor.hasMore());
		return retained;
	}

	private static int bucketCount(final Injector injector) {
		return injector.getInstance(ConfigProperties.class).getInt("persistence.bucket.count");
	}

	static Map<String, String> fullBackup() {
		final String subscription = "<subscription>" + el("exported-at", NOW) + el("topic-base64", true) + el("topic", b64("a/\u0001/b"))
				+ el("qos", 2) + el("no-local", true) + el("retain-as-published", true) + el("retain-handling", 2)
				+ el("subscription-identifier", 5) + "</subscription>";
		final String pubrel = "<queued-message>" + el("type", "pubrel") + el("packet-id", 4) + el("from-retained-message", false)
				+ el("timestamp", NOW) + el("message-expiry-interval", 100) + "</queued-message>";
		final String attribute = "<attribute>" + el("exported-at", NOW) + el("key", b64("key")) + el("value", b64("value"))
				+ el("timestamp", NOW) + "</attribute>";
		final String properties = el("packet-id", 3) + el("response-topic", b64("reply/ü")) + el("content-type", b64("text/plain"))
				+ el("correlation-data", b64("corr")) + el("retained", true) + el("duplicate-delivery", true)
				+ el("from-retained-message", true) + el("payload-format-indicator", 1)
				+ "<user-property>" + el("name", "n") + el("value", "v") + "</user-property>" + el("subscription-identifier", 7);
		final String retained = "<retained-message>" + el("exported-at", NOW) + el("topic-base64", false) + el("topic", "r/1")
				+ el("timestamp", NOW) + el("message", b64("kept")) + el("qos", 1) + el("message-expiry-interval", -1)
				+ el("content-type", b64("text/plain")) + "<user-property>" + el("name", "n") + el("value", "v") + "</user-property>"
				+ "</retained-message><retained-message>" + el("topic", "r/expired") + el("timestamp", NOW - 5000)
				+ el("message", b64("gone")) + el("qos", 0) + el("message-expiry-interval", 1) + "</retained-message>";
		return Map.of(
				"client-sessions/node-client-1.xml", session("client 1",
						"disconnected-since=\"" + (NOW - 1000) + "\" session-expiry-interval=\"3600\" queue-size-maximum=\"50\"",
						"<subscriptions>" + subscription + "</subscriptions><queued-messages>"
								+ publish("q/1", NOW, 600, properties) + pubrel + "</queued-messages><attributes>" + attribute + "</attributes>"),
				"shared-subscriptions/node-shared-subscriptions-1.xml",
				"<?xml version=\"1.0\"?><shared-subscription shared-subscription-id-base64=\"true\" shared-subscription-id=\""
						+ b64("group/s/#") + "\" hivemq-version=\"1\" exported-at=\"" + NOW + "\"><queued-messages>"
						+ publish("s/1", NOW, -1, "") + "</queued-messages></shared-subscription>",
				"retained-messages/node-retained-messages-1.xml",
				"<?xml version=\"1.0\"?><retained-messages hivemq-version=\"1\" exported-at=\"" + NOW + "\">" + retained + "</retained-messages>");
	}

	private static String session(final String clientId, final String attributes, final String body) {
		return "<?xml version=\"1.0\"?><client-session client-id-base64=\"true\" client-id=\"" + b64(clientId)
				+ "\" hivemq-version=\"1\" exported-at=\"" + NOW + "\" " + attributes + ">" + body + "</client-session>";
	}

	private static String publish(final String topic, final long timestamp, final long expiry, final String more) {
		return "<queued-message>" + el("exported-at", NOW) + el("type", "publish") + el("publish-id", 9)
				+ el("cluster-id", "node-a") + el("topic-base64", false) + el("topic", topic) + el("message", b64("payload"))
				+ el("qos", 1) + el("timestamp", timestamp) + el("message-expiry-interval", expiry) + more + "</queued-message>";
	}

	private static String el(final String name, final Object value) {
		return "<" + name + ">" + value + "</" + name + ">";
	}

	private static String b64(final String text) {
		return Base64.getEncoder().encodeToString(bytes(text));
	}

	private static byte[] bytes(final String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	File zip(final String name, final Map<String, String> entries) throws IOException {
		final File file = home.resolve(name).toFile();
		try (final ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file.toPath()))) {
			for (final Map.Entry<String, String> entry : entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(entry.getKey()));
				zip.write(bytes(entry.getValue()));
				zip.closeEntry();
			}
		}
		return file;
	}
}
