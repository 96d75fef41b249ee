/*
 * Imports one entry of a backup ZIP archive by streaming its XML with StAX and handing each parsed
 * entity to the import writer. run picks the importer from the entry name. Retained-message files
 * go through an entity iterator. Client-session files are read root first, so the session is
 * written before its subscriptions, queued messages and attributes. Shared-subscription files
 * carry only queued messages. Each element-level helper consumes events up to its own closing tag
 * and returns false when it could not fully import that element. Outcomes flow into flags and
 * counters supplied by the caller: partial failures clear success, while stream or I/O errors set
 * failed.
 */
package app.backup2;

import configuration.ConfigContext;

import export.Base64Util;

import com.google.common.annotations.VisibleForTesting;
import com.hivemq.backup.format.QueuedMessageXML;
import com.hivemq.backup.imports.entity.AttributeFromXML;
import com.hivemq.backup.imports.entity.ClientSessionFromXML;
import com.hivemq.backup.imports.entity.QueuedMessageFromXML;
import com.hivemq.backup.imports.entity.RetainedMessageFromXML;
import com.hivemq.backup.imports.entity.RetainedMessageValidator;
import com.hivemq.backup.imports.entity.SubscriptionFromXML;
import com.hivemq.backup.imports.entity.UserPropertyFromXML;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.bind.UnmarshalException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static app.backup2.XmlReaderUtil.readBoolean;
import static app.backup2.XmlReaderUtil.readBytes;
import static app.backup2.XmlReaderUtil.readInteger;
import static app.backup2.XmlReaderUtil.readLong;
import static app.backup2.XmlReaderUtil.readLongValue;
import static app.backup2.XmlReaderUtil.readOptionalLong;
import static app.backup2.XmlReaderUtil.readString;
import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

/**
 * As a Runnable it reports nothing through a return value. Its outcome is visible only through the
 * success and failed flags and the counters map passed in at construction.
 */
public class ZipImportTask implements Runnable {

	/**
	 * Created once for the class, with DTD support and external entities switched off before any
	 * reader is made from it. Every XMLStreamReader created by this class's own methods comes from
	 * this factory; the retained-message iterator receives only the raw stream.
	 */
	private static final @NotNull XMLInputFactory xmlInputFactory = createXmlInputFactory();
	/**
	 * Logs under the BackupImport category, so output from these tasks appears with that class
	 * name rather than this one.
	 */
	private static final @NotNull Logger log = LoggerFactory.getLogger(BackupImport.class);

	private final @NotNull ConfigContext services;
	private final @NotNull ImportWriter importWriter;
	private final @NotNull ZipEntry entry;
	private final @NotNull ZipFile zipFile;
	/**
	 * Outcome flag shared with the caller. This task only ever sets it to false, when an entry was
	 * read but at least one element could not be imported; it is never set back to true here.
	 */
	private final @NotNull AtomicBoolean success;
	/**
	 * The archive file and the start time are used only in run's error log, to name the archive
	 * and the elapsed milliseconds.
	 */
	private final @NotNull File file;
	private final long startTime;
	/**
	 * Set to true only when opening or parsing the entry throws an IOException or
	 * XMLStreamException out of the importers. It is distinct from success, which marks failures
	 * of individual elements.
	 */
	private final @NotNull AtomicBoolean failed;

	/**
	 * Keyed by fixed names such as "Retained Counter" and "Client Queue Counter". Each importer
	 * looks up its key with get and increments it, so the map must already contain every key used
	 * below; otherwise get returns null and the increment throws.
	 */
	private final @NotNull Map<String, AtomicLong> counters;

	/**
	 * Stores the collaborators and shared state as given; nothing is read from the archive until
	 * run is called.
	 */
	ZipImportTask(
			final @NotNull ConfigContext services,
			final @NotNull ImportWriter importWriter,
			final @NotNull ZipEntry entry,
			final @NotNull ZipFile zipFile,
			final @NotNull AtomicBoolean success,
			final @NotNull File file,
			final long startTime,
			final @NotNull AtomicBoolean failed,
			final @NotNull Map<String, AtomicLong> countersMap) {
		this.services = services;
		this.importWriter = importWriter;
		this.entry = entry;
		this.zipFile = zipFile;
		this.success = success;
		this.file = file;
		this.startTime = startTime;
		this.failed = failed;
		this.counters = countersMap;
	}

	private static @NotNull XMLInputFactory createXmlInputFactory() {
		final XMLInputFactory factory = XMLInputFactory.newInstance();
		// backup files are read without DTDs and external entities
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		return factory;
	}

	@Override
	public void run() {
		// The entry name is also passed to the importers and validator, purely so their log lines
		// can name the file.
		final String fileName = entry.getName();

		// This stream is used for client-session and shared-subscription entries.
		// readHivemqVersion closes the stream it reads, so the retained branch opens a further
		// fresh stream with getInputStream for the full import.
		try (final InputStream inputStream = zipFile.getInputStream(entry)) {
			final long started = System.currentTimeMillis();
			// A local flag that shadows the field. It starts true, so an entry matching none of
			// the three name patterns counts as a success and imports nothing.
			boolean success = true;
			// The name checks run in this order, so an entry whose name contains both
			// "retained-messages" and "client-session" is treated as retained. Matching is by
			// substring, so a name like "backup/retained-messages-3.xml" qualifies.
			if (entry.getName().contains("retained-messages")) {
				final String hivemqVersion = readHivemqVersion(zipFile, entry);
				if (hivemqVersion == null) {
					log.debug("Could not read hivemq version attribute in retained message xml file '{}'.", entry.getName());
					// A missing version marks the whole entry as unsuccessful without trying any
					// message. Returning inside the try-with-resources still closes the stream
					// opened above.
					this.success.set(false);
					return;
				}

				success = importRetainedMessages(zipFile.getInputStream(entry), hivemqVersion, fileName);
			} else if (entry.getName().contains("client-session")) {
				success = importClientSessions(inputStream, fileName);
			} else if (entry.getName().contains("shared-subscription")) {
				success = importSharedSubscriptions(inputStream, fileName);
			}
			// Only a false result is copied into the shared flag, so a later success cannot undo
			// an earlier false.
			if (!success) {
				this.success.set(false);
			}
			if (log.isTraceEnabled()) {
				log.trace("Import of file {} done after {}ms.", entry.getName(), System.currentTimeMillis() - started);
			}
		} catch (final IOException | XMLStreamException e) {
			// Stream-level errors go to failed rather than success. The elapsed time is measured
			// from the startTime given at construction, not from this entry's own start.
			log.error("Data import from file '" + file.getName() + "' failed after " + (System.currentTimeMillis() - startTime) + "ms:", e);
			failed.set(true);
		}
	}

	/**
	 * Opens its own stream on the entry and advances exactly one event past the document start,
	 * then reads hivemq-version there. It therefore expects that first event to be the root start
	 * element carrying the attribute. An entry with no events yields null.
	 */
	private @Nullable String readHivemqVersion(final @NotNull ZipFile zipFile, final @NotNull ZipEntry entry) throws IOException, XMLStreamException {
		try (final InputStream inputStream = zipFile.getInputStream(entry)) {
			final XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(inputStream);
			try {
				if (xmlStreamReader.hasNext()) {
					xmlStreamReader.next();
					return xmlStreamReader.getAttributeValue(null, "hivemq-version");
				}
				return null;
			} finally {
				// The reader is closed explicitly because XMLStreamReader is not AutoCloseable;
				// the enclosing try-with-resources then closes the stream itself.
				xmlStreamReader.close();
			}
		}
	}

	// We are returning false on errors that made it impossible to fully import a message
	private boolean importRetainedMessages(final @NotNull InputStream inputStream, final @NotNull String hivemqVersion,
										   final @NotNull String fileName) throws XMLStreamException {
		// The result is the AND of every validation outcome and write attempt. One bad message
		// makes it false while the remaining messages are still imported.
		boolean success = true;
		final XmlStreamIterator<RetainedMessageFromXML> xmlIterator = new XmlStreamIterator<>(inputStream, RetainedMessageFromXML.class, true);
		try {
			while (xmlIterator.hasNext()) {
				try {
					final RetainedMessageFromXML message = xmlIterator.next();
					// The version read from the root element is attached to every message before
					// validation, which also receives the configuration context and the file name.
					message.setHivemqVersion(hivemqVersion);
					final boolean valid = RetainedMessageValidator.validateRetainedMessage(message, services, fileName);
					success &= valid;
					if (!valid) {
						// continue with the import as far as possible
						continue;
					}
					// Reuses isExpired with the message expiry in seconds and the stored timestamp
					// in milliseconds; an expired message is skipped without affecting the result.
					// Example: expiry 10 and a timestamp 15000 ms in the past gives 15000 >=
					// 10000, so the message is skipped. A null expiry throws here and the catch
					// below counts it as a failed message.
					if (isExpired(Objects.requireNonNull(message.getMessageExpiry()), message.getTimestamp())) {
						log.debug("Retained message from file '{}' for topic '{}' expired and will not be imported.", fileName, message.getTopic());
						continue;
					}
					// get() is called on the write's result before counting, so the counter only
					// includes writes whose get() returned without throwing.
					importWriter.write(message).get();
					counters.get("Retained Counter").incrementAndGet();
				} catch (final Exception e) {
					// An UnmarshalException ends the loop, and the remaining messages in this file
					// are not attempted. Any other exception fails only the current message.
					if (e instanceof UnmarshalException) {
						log.debug("Could not parse retained messages from file '" + fileName + "' because of invalid characters: ", e);
						success = false;
						break;
					}
					log.debug("Could not import retained message from file '" + fileName + "': ", e);
					success = false;
				}
			}
		} finally {
			// Closing in finally releases the iterator even when the loop breaks or a checked
			// exception escapes.
			xmlIterator.close();
		}
		return success;
	}

	// We are returning false on errors that made it impossible to fully import a message
	@VisibleForTesting
	private boolean importClientSessions(final @NotNull InputStream inputStream, final @NotNull String fileName) throws XMLStreamException {
		// One entry holds one session. The root element's attributes describe it, and its child
		// elements are its subscriptions, queued messages and attributes.
		final XMLStreamReader xmlReader = xmlInputFactory.createXMLStreamReader(inputStream);
		boolean success = true;

		try {
			// The first next() moves from the document start to the root element, whose attributes
			// parseClientSession reads. An entry with no events counts as success.
			if (xmlReader.hasNext()) {
				xmlReader.next();
			} else {
				return true;
			}

			// parseClientSession writes the session before any child is read, so children are only
			// imported for a session that was written. A null result (invalid, expired or failed
			// to write) rejects the whole entry.
			final ClientSessionFromXML clientSession = parseClientSession(xmlReader, fileName);
			if (clientSession == null) {
				return false;
			}
			while (xmlReader.hasNext()) {
				try {
					xmlReader.next();
					// Each helper below consumes events up to its matching end tag, so the loop
					// resumes after that element. Unknown elements, text and end tags fall through
					// untouched.
					if (xmlReader.getEventType() == START_ELEMENT) {
						switch (xmlReader.getLocalName()) {
							case "subscription":
								success &= importSubscription(clientSession, xmlReader, fileName);
								break;
							case "queued-message":
								// A client's queued messages use the client id as the queue id and
								// the session's version, with shared set to false.
								success &= importQueuedMessage(clientSession.getClientID(), clientSession.getHivemqVersion(), xmlReader, false, fileName);
								break;
							case "attribute":
								success &= importAttribute(clientSession, xmlReader, fileName);
								break;
						}
					}
				} catch (final Exception e) {
					// An XMLStreamException means the reader itself failed, so the rest of the
					// document is abandoned. Any other exception fails only the current child, and
					// scanning continues.
					if (e instanceof XMLStreamException) {
						log.debug("Could not parse client session from file '" + fileName + "'because of invalid characters: ", e);
						success = false;
						break;
					}
					log.debug("Could not import client session with id '" + clientSession.getClientID() + " from file '" + fileName + "': ", e);
					success = false;
				}
			}
		} finally {
			xmlReader.close();
		}

		return success;
	}

	/**
	 * Reads every session field from attributes of the current root element, applies defaults and
	 * the expiry check, and writes the session. It returns null on any missing field, rejected
	 * value, expiry or write failure, logging the reason at debug level.
	 */
	private @Nullable ClientSessionFromXML parseClientSession(final @NotNull XMLStreamReader xmlReader, final @NotNull String fileName) {
		final String missingFieldMessage = "Could not parse client session with id '{}' in line '{}' of file '{}' because '{}' attribute was not set";
		try {
			final String clientId = parseClientId(xmlReader, fileName);
			if (clientId == null) {
				return null;
			}

			final String hivemqVersion = xmlReader.getAttributeValue(null, "hivemq-version");
			// disconnected-since and queue-size-maximum may be absent. session-expiry-interval and
			// exported-at are treated as required by the null checks below, which run only after
			// the builder is partly filled.
			final Long disconnectedSince = readOptionalLong(xmlReader, "disconnected-since");
			final Long sessionExpiry = readLong(xmlReader, "session-expiry-interval");
			final Long queuedMessagesMaxSize = readOptionalLong(xmlReader, "queue-size-maximum");
			final Long exportedAt = readLong(xmlReader, "exported-at");

			final ClientSessionFromXML.Builder builder = new ClientSessionFromXML.Builder(services);
			builder.clientID(clientId);

			// With no disconnected-since, the session is taken as disconnected now, so its expiry
			// counts from the import. The value Long.MAX_VALUE, compared numerically after
			// unboxing, rejects the session instead.
			if (disconnectedSince == null) {
				builder.disconnectedSince(System.currentTimeMillis());
			} else if (disconnectedSince == Long.MAX_VALUE) {
				return null;
			} else {
				builder.disconnectedSince(disconnectedSince);
			}

			if (sessionExpiry == null) {
				log.debug(missingFieldMessage, clientId, xmlReader.getLocation().getLineNumber(),
						fileName, "session-expiry-interval");
				return null;
			}
			builder.sessionExpiry(sessionExpiry);

			// Without queue-size-maximum, queueLimit is simply never called on the builder.
			if (queuedMessagesMaxSize != null) {
				builder.queueLimit(queuedMessagesMaxSize);
			}

			if (exportedAt == null) {
				log.debug(missingFieldMessage, clientId, xmlReader.getLocation().getLineNumber(), fileName, "exported-at");
				return null;
			}
			builder.exportedAt(exportedAt);

			if (hivemqVersion == null) {
				log.debug(missingFieldMessage, clientId, xmlReader.getLocation().getLineNumber(), fileName, "hivemq-version");
				return null;
			}
			builder.hivemqVersion(hivemqVersion);

			// Any NullPointerException or IllegalArgumentException thrown by the builder calls or
			// by build is caught by the outer catch and yields null.
			final ClientSessionFromXML clientSessionFromXML = builder.build();
			// Expiry uses the built session's values. A defaulted disconnected-since of now only
			// expires when the interval is zero: 0 * 1000 = 0, and now - now >= 0 holds.
			if (isExpired(clientSessionFromXML.getSessionExpiry(), clientSessionFromXML.getDisconnectedSince())) {
				log.debug("Client session with id '{}' from file '{}' expired and will not be imported.", clientId, fileName);
				return null;
			}
			try {
				// Writing here, before returning, is what lets importClientSessions attach
				// children only to a stored session. A failed write returns null and so rejects
				// the entry.
				importWriter.write(clientSessionFromXML).get();
				counters.get("Client Counter").incrementAndGet();
				return clientSessionFromXML;
			} catch (final Exception e) {
				log.debug("Could not import client session with id '" + clientId + "' from file '" + fileName + "': ", e);
				return null;
			}

		} catch (final NullPointerException | IllegalArgumentException e) {
			log.debug("Validation of client session from file '{}' failed by: {}", fileName, e.getMessage());
			return null;
		}

	}

	// We are returning false on errors that made it impossible to fully import a message
	private boolean importSharedSubscriptions(final @NotNull InputStream inputStream, final @NotNull String fileName) throws XMLStreamException {
		// Same shape as importClientSessions, but the root holds only an id and a version, and
		// only queued-message children are imported.
		final XMLStreamReader xmlReader = xmlInputFactory.createXMLStreamReader(inputStream);
		boolean success = true;

		try {
			if (xmlReader.hasNext()) {
				xmlReader.next();
			} else {
				return true;
			}

			// A root without a usable id or version rejects the entry. Nothing is written for the
			// shared subscription itself, only its queued messages.
			final String sharedSubscriptionId = parseSharedSubscriptionId(xmlReader, fileName);
			if (sharedSubscriptionId == null) {
				return false;
			}

			final String hivemqVersion = xmlReader.getAttributeValue(null, "hivemq-version");
			if (hivemqVersion == null) {
				log.debug("Could not parse shared subscription in line '{}' of file '{}' because 'hivemq-version' attribute was not set",
						xmlReader.getLocation().getLineNumber(), fileName);
				return false;
			}

			while (xmlReader.hasNext()) {
				try {
					xmlReader.next();
					if (xmlReader.getEventType() == START_ELEMENT && "queued-message".equals(xmlReader.getLocalName())) {
						// The shared subscription id becomes the queue id and shared is set to
						// true, which also selects the Shared Queue Counter.
						success &= importQueuedMessage(sharedSubscriptionId, hivemqVersion, xmlReader, true, fileName);
					}
				} catch (final Exception e) {
					if (e instanceof XMLStreamException) {
						log.debug("Could not parse shared subscription from file '" + fileName + "' because of invalid characters: ", e);
						success = false;
						break;
					}
					log.debug("Could not import queued message for shared subscription with id '" + sharedSubscriptionId + "' from file '" + fileName + "': ", e);
					success = false;
				}
			}
		} finally {
			xmlReader.close();
		}

		return success;
	}

	/**
	 * client-id-base64 must be exactly true or false ignoring case, so "TRUE" passes while "yes"
	 * or "1" rejects the session. Boolean.parseBoolean then maps the accepted text
	 * case-insensitively.
	 */
	private @Nullable String parseClientId(final @NotNull XMLStreamReader xmlStreamReader, final @NotNull String fileName) {
		final String clientIdInBase64 = xmlStreamReader.getAttributeValue(null, "client-id-base64");
		if (clientIdInBase64 == null) {
			log.debug("Could not parse client session in line '{}' of file '{}' because 'client-id-base64' attribute was not set",
					xmlStreamReader.getLocation().getLineNumber(), fileName);
			return null;
		} else if (!clientIdInBase64.equalsIgnoreCase("true") && !clientIdInBase64.equalsIgnoreCase("false")) {
			log.debug("Could not parse client session in line '{}' of file '{}' because 'client-id-base64' attribute neither set to 'true' nor 'false'",
					xmlStreamReader.getLocation().getLineNumber(), fileName);
			return null;
		}

		final boolean isClientIdInBase64 = Boolean.parseBoolean(clientIdInBase64);
		final String readClientId = xmlStreamReader.getAttributeValue(null, "client-id");
		if (readClientId == null) {
			log.debug("Could not parse client session in line '{}' of file '{}' because 'client-id' attribute was not set",
					xmlStreamReader.getLocation().getLineNumber(), fileName);
			return null;
		}

		final String clientId;
		// Decoding happens only when the flag is true. The emptiness check below applies to the
		// resulting text, so an encoded value that decodes to an empty string is rejected as well.
		if (isClientIdInBase64) {
			clientId = Base64Util.decodeText(readClientId);
		} else {
			clientId = readClientId;
		}

		if (clientId.isEmpty()) {
			log.debug("Could not parse client session in line '{}' of file '{}' because 'client-id' attribute is empty",
					xmlStreamReader.getLocation().getLineNumber(), fileName);
			return null;
		}
		return clientId;
	}

	/**
	 * Applies the same base64 flag rules as parseClientId, then returns the decoded or raw id
	 * without an emptiness check.
	 */
	private @Nullable String parseSharedSubscriptionId(final @NotNull XMLStreamReader xmlStreamReader, final @NotNull String fileName) {
		final String sharedSubscriptionIdInBase64 = xmlStreamReader.getAttributeValue(null, "shared-subscription-id-base64");
		if (sharedSubscriptionIdInBase64 == null) {
			log.debug("Could not parse shared subscription in line '{}' of file '{}' because 'shared-subscription-id-base64' attribute was not set",
					xmlStreamReader.getLocation().getLineNumber(), fileName);
			return null;
		} else if (!sharedSubscriptionIdInBase64.equalsIgnoreCase("true") && !sharedSubscriptionIdInBase64.equalsIgnoreCase("false")) {
			log.debug("Could not parse shared subscription in line '{}' of file '{}' because 'shared-subscription-id-base64' attribute neither set to 'true' nor 'false'",
					xmlStreamReader.getLocation().getLineNumber(), fileName);
			return null;
		}

		final boolean isSharedSubscriptionIdInBase64 = Boolean.parseBoolean(sharedSubscriptionIdInBase64);
		final String readSharedSubscriptionId = xmlStreamReader.getAttributeValue(null, "shared-subscription-id");

		if (readSharedSubscriptionId == null) {
			log.debug("Could not parse shared subscription in line '{}' of file '{}' because 'shared-subscription-id' attribute was not set",
					xmlStreamReader.getLocation().getLineNumber(), fileName);
			return null;
		}

		final String sharedSubscriptionId;
		if (isSharedSubscriptionIdInBase64) {
			sharedSubscriptionId = Base64Util.decodeText(readSharedSubscriptionId);
		} else {
			sharedSubscriptionId = readSharedSubscriptionId;
		}

		return sharedSubscriptionId;
	}

	/**
	 * Takes an interval in seconds and a start time in milliseconds, and reports expired once at
	 * least interval * 1000 ms have passed since the start. Example: interval 60 with a start
	 * 61000 ms ago gives 61000 >= 60000, so expired; a start 30000 ms ago is not. Any negative
	 * interval, not only -1, reaches the early return.
	 */
	private boolean isExpired(final long sessionExpiry, final long disconnectedSince) {
		final long sessionExpiryInMs = sessionExpiry * 1000;

		// -1 means session will never expire
		if (sessionExpiryInMs < 0) {
			return false;
		}

		return System.currentTimeMillis() - disconnectedSince >= sessionExpiryInMs;
	}

	// We are returning false on errors that made it impossible to fully import a message
	private boolean importSubscription(
			final @NotNull ClientSessionFromXML clientSession,
			final @NotNull XMLStreamReader xmlReader,
			final @NotNull String fileName) throws XMLStreamException {

		// Called with the reader on the subscription start tag. Seeds the builder with the owning
		// session's id and version, then fills fields from child elements until the closing
		// subscription tag.
		final SubscriptionFromXML.Builder builder = new SubscriptionFromXML.Builder(services);
		builder.clientId(clientSession.getClientID());
		builder.hivemqVersion(clientSession.getHivemqVersion());

		String parsingFaultMessage = "Could not parse subscription tag '{}' in line '{}' of file '{}'. Subscription for client '{}' will be skipped";

		// A bad field clears success, but parsing continues to the end tag. The reader stays
		// aligned for the caller while the subscription itself is dropped.
		boolean success = true;
		try {


			while (xmlReader.hasNext()) {
				xmlReader.next();
				// The closing tag is the only point where a subscription is built and written, and
				// only if every field parsed. A failed write is logged and reported as false, with
				// no retry.
				if (xmlReader.getEventType() == END_ELEMENT && xmlReader.getLocalName().equals("subscription")) {
					if (success) {
						final SubscriptionFromXML subscriptionFromXML = builder.build();
						try {
							importWriter.write(subscriptionFromXML).get();
							counters.get("Subscription Counter").incrementAndGet();
						} catch (final Exception e) {
							log.debug("Could not import a subscription for client " + clientSession.getClientID() + ": ", e);
							success = false;
						}
						return success;
					}
					return success;
				}

				if (xmlReader.getEventType() == START_ELEMENT) {
					switch (xmlReader.getLocalName()) {
						case "topic":
							// Each readX helper yields null for a value it cannot read. The break
							// after logging leaves only the switch, not the loop, so the remaining
							// fields are still consumed.
							final String readTopic = readString(xmlReader);
							if (readTopic == null) {
								log.debug(parsingFaultMessage,
										"topic", xmlReader.getLocation().getLineNumber(), fileName, clientSession.getClientID());
								success = false;
								break;
							}
							builder.topicFilter(readTopic);
							break;
						case "topic-base64":
							final Boolean isBase64Encoded = readBoolean(xmlReader);
							if (isBase64Encoded == null) {
								log.debug(parsingFaultMessage,
										"topic-base64", xmlReader.getLocation().getLineNumber(), fileName, clientSession.getClientID());
								success = false;
								break;
							}
							builder.base64Topic(isBase64Encoded);
							break;
						case "qos":
							final Integer readQoS = readInteger(xmlReader);
							if (readQoS == null) {
								log.debug(parsingFaultMessage,
										"qos", xmlReader.getLocation().getLineNumber(), fileName, clientSession.getClientID());
								success = false;
								break;
							}
							builder.qos(readQoS);
							break;
						case "no-local":
							final Boolean readNoLocal = readBoolean(xmlReader);
							if (readNoLocal == null) {
								log.debug(parsingFaultMessage,
										"no-local", xmlReader.getLocation().getLineNumber(), fileName, clientSession.getClientID());
								success = false;
								break;
							}
							builder.noLocal(readNoLocal);
							break;
						case "retain-as-published":
							final Boolean readRetainAsPublished = readBoolean(xmlReader);
							if (readRetainAsPublished == null) {
								log.debug(parsingFaultMessage,
										"retain-as-published", xmlReader.getLocation().getLineNumber(), fileName, clientSession.getClientID());
								success = false;
								break;
							}
							builder.retainAsPublished(readRetainAsPublished);
							break;
						case "retain-handling":
							final Integer readRetainHandling = readInteger(xmlReader);
							if (readRetainHandling == null) {
								log.debug(parsingFaultMessage,
										"retain-handling", xmlReader.getLocation().getLineNumber(), fileName, clientSession.getClientID());
								success = false;
								break;
							}
							builder.retainHandling(readRetainHandling);
							break;
						case "subscription-identifier":
							final Integer readSubscriptionIdentifier = readInteger(xmlReader);
							if (readSubscriptionIdentifier == null) {
								log.debug(parsingFaultMessage,
										"subscription-identifier", xmlReader.getLocation().getLineNumber(), fileName, clientSession.getClientID());
								success = false;
								break;
							}
							builder.subscriptionIdentifier(readSubscriptionIdentifier);
							break;
						case "exported-at":
							final Long readExportedAt = readLongValue(xmlReader);
							if (readExportedAt == null) {
								log.debug(parsingFaultMessage,
										"exported-at", xmlReader.getLocation().getLineNumber(), fileName, clientSession.getClientID());
								success = false;
								break;
							}
							builder.exportedAt(readExportedAt);
							break;
					}
				}
			}

		} catch (final NullPointerException | IllegalArgumentException | IllegalStateException e) {
			// Builder or build failures return false at once, without consuming the rest of the
			// subscription element.
			log.debug("Could not parse subscription for client with id '{}' in file '{}' because : {}", clientSession.getClientID(), fileName, e.getMessage());
			return false;
		}

		// Reached only when events run out before the closing subscription tag; nothing was
		// written, and the current flag is returned.
		return success;
	}

	// We are returning false on errors that made it impossible to fully import a message
	private boolean importQueuedMessage(
			final @NotNull String owner,
			final @NotNull String hivemqVersion,
			final @NotNull XMLStreamReader xmlReader,
			final boolean isSharedSubscription,
			final @NotNull String fileName) throws XMLStreamException {

		// Shared by client sessions and shared subscriptions. owner becomes the queue id, and
		// isSharedSubscription selects both the log wording and which counter is incremented.
		final QueuedMessageFromXML.Builder builder = new QueuedMessageFromXML.Builder(services);
		builder.queueId(owner);
		builder.hivemqVersion(hivemqVersion);
		builder.shared(isSharedSubscription);

		String parsingFaultMessage = "Could not parse queued message tag '{}' in line '{}' of file '{}'. Queued message for {} '{}' will be skipped";

		String subscriptionOrClientString = isSharedSubscription ? "shared subscription" : "client";
		boolean success = true;
		try {


			while (xmlReader.hasNext()) {
				xmlReader.next();
				if (xmlReader.getEventType() == END_ELEMENT) {
					if (xmlReader.getLocalName().equals("queued-message")) {
						if (success) {
							final QueuedMessageFromXML queuedMessageFromXML = builder.build();
							// Only PUBLISH entries are checked for expiry, using
							// message-expiry-interval in seconds and timestamp in milliseconds;
							// other types are written without the check. An expired queued message
							// returns false and so marks the entry as not fully imported, unlike
							// an expired retained message.
							if (queuedMessageFromXML.getType() == QueuedMessageXML.QueuedMessageType.PUBLISH) {
								final long expiryInterval = queuedMessageFromXML.getMessageExpiryInterval();
								if (isExpired(expiryInterval, queuedMessageFromXML.getTimestamp())) {
									log.debug("Queued message for {} with id '{}' expired and will not be imported.", subscriptionOrClientString, owner);
									return false;
								}
							}
							try {
								importWriter.write(queuedMessageFromXML).get();
								if (isSharedSubscription) {
									counters.get("Shared Queue Counter").incrementAndGet();
								} else {
									counters.get("Client Queue Counter").incrementAndGet();
								}
							} catch (final Exception e) {
								log.debug("Could not import a queued message for " + subscriptionOrClientString + " '" + owner + "': ", e);
								success = false;
							}
							return success;
						}
						return success;
					}
				}

				// Child fields are matched by name in whatever order they appear. user-property is
				// handed to the builder once per occurrence, so one message can carry several.
				if (xmlReader.getEventType() == START_ELEMENT) {
					switch (xmlReader.getLocalName()) {
						case "topic":
							final String readTopic = readString(xmlReader);
							if (readTopic == null) {
								log.debug(parsingFaultMessage,
										"topic", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.topic(readTopic);
							break;
						case "topic-base64":
							final Boolean isBase64Encoded = readBoolean(xmlReader);
							if (isBase64Encoded == null) {
								log.debug(parsingFaultMessage,
										"topic-base64", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.base64Topic(isBase64Encoded);
							break;
						case "qos":
							final Integer readQoS = readInteger(xmlReader);
							if (readQoS == null) {
								log.debug(parsingFaultMessage,
										"qos", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.qos(readQoS);
							break;
						case "type":
							final String readType = readString(xmlReader);
							if (readType == null) {
								log.debug(parsingFaultMessage,
										"type", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.type(readType);
							break;
						case "packet-id":
							final Integer readPacketId = readInteger(xmlReader);
							if (readPacketId == null) {
								log.debug(parsingFaultMessage,
										"packet-id", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.packetId(readPacketId);
							break;
						case "publish-id":
							final Integer readPublishId = readInteger(xmlReader);
							if (readPublishId == null) {
								log.debug(parsingFaultMessage,
										"publish-id", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.publishId(readPublishId);
							break;
						case "cluster-id":
							final String clusterId = readString(xmlReader);
							if (clusterId == null) {
								log.debug(parsingFaultMessage,
										"cluster-id", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.clusterId(clusterId);
							break;
						case "response-topic":
							final String readResponseTopic = readString(xmlReader);
							if (readResponseTopic == null) {
								log.debug(parsingFaultMessage,
										"response-topic", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.responseTopic(readResponseTopic);
							break;
						case "content-type":
							final String readSerializedContentType = readString(xmlReader);
							if (readSerializedContentType == null) {
								log.debug(parsingFaultMessage,
										"content-type", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.contentType(readSerializedContentType);
							break;
						case "message":
							final byte[] readPayload = readBytes(xmlReader);
							if (readPayload == null) {
								log.debug(parsingFaultMessage,
										"message", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.payload(readPayload);
							break;
						case "correlation-data":
							final byte[] readSerializedCorrelationData = readBytes(xmlReader);
							if (readSerializedCorrelationData == null) {
								log.debug(parsingFaultMessage,
										"correlation-data", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.correlationData(readSerializedCorrelationData);
							break;
						case "retained":
							final Boolean readRetained = readBoolean(xmlReader);
							if (readRetained == null) {
								log.debug(parsingFaultMessage,
										"retained", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.retained(readRetained);
							break;
						case "from-retained-message":
							final Boolean readFromRetained = readBoolean(xmlReader);
							if (readFromRetained == null) {
								log.debug(parsingFaultMessage,
										"from-retained-message", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.fromRetainedMessage(readFromRetained);
							break;
						case "duplicate-delivery":
							final Boolean readDuplicateDelivery = readBoolean(xmlReader);
							if (readDuplicateDelivery == null) {
								log.debug(parsingFaultMessage,
										"duplicate-delivery", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.duplicateDelivery(readDuplicateDelivery);
							break;
						case "timestamp":
							final Long readTimestamp = readLongValue(xmlReader);
							if (readTimestamp == null) {
								log.debug(parsingFaultMessage,
										"timestamp", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.timestamp(readTimestamp);
							break;
						case "message-expiry-interval":
							final Long readExpiryInterval = readLongValue(xmlReader);
							if (readExpiryInterval == null) {
								log.debug(parsingFaultMessage,
										"message-expiry-interval", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.messageExpiryInterval(readExpiryInterval);
							break;
						case "payload-format-indicator":
							final Integer readByteIndicator = readInteger(xmlReader);
							if (readByteIndicator == null) {
								log.debug(parsingFaultMessage,
										"payload-format-indicator", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}

							builder.payloadFormatIndicator(readByteIndicator);
							break;
						case "user-property":
							// parseUserProperty consumes events through the closing user-property
							// tag and logs its own failures, so only the flag is cleared here.
							final UserPropertyFromXML userProperty = parseUserProperty(xmlReader, parsingFaultMessage, subscriptionOrClientString
									, owner, fileName);

							if (userProperty == null) {
								success = false;
								break;
							}
							builder.userProperty(userProperty);
							break;
						case "subscription-identifier":
							final Integer readSubscriptionIdentifier = readInteger(xmlReader);
							if (readSubscriptionIdentifier == null) {
								log.debug(parsingFaultMessage,
										"subscription-identifier", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.subscriptionIdentifier(readSubscriptionIdentifier);
							break;
						case "exported-at":
							final Long readExportedAt = readLongValue(xmlReader);
							if (readExportedAt == null) {
								log.debug(parsingFaultMessage,
										"exported-at", xmlReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
								success = false;
								break;
							}
							builder.exportedAt(readExportedAt);
							break;
					}
				}
			}

		} catch (final NullPointerException | IllegalArgumentException | IllegalStateException e) {
			// A builder failure returns false immediately, leaving the reader inside the
			// queued-message element.
			log.debug("Could not parse queued message for {} with id '{}' in file '{}'  because: {}", subscriptionOrClientString, owner, fileName, e.getMessage());
			return false;
		}

		return success;
	}

	// We are returning false on errors that made it impossible to fully import a message
	private boolean importAttribute(
			final ClientSessionFromXML clientSession,
			final @NotNull XMLStreamReader xmlReader,
			final @NotNull String fileName) throws XMLStreamException {
		// The attribute builder is configured from the context's attribute settings rather than
		// the context itself. Like the other helpers, the element is read until its closing
		// attribute tag.
		final AttributeFromXML.Builder builder = new AttributeFromXML.Builder(services.getAttributeConfig());
		builder.clientId(clientSession.getClientID());
		builder.hivemqVersion(clientSession.getHivemqVersion());

		String parsingFaultMessage = "Could not parse attribute tag '{}' in line '{}' of file '{}'. Attribute for client with id '{}' will be skipped";

		boolean success = true;
		try {


			while (xmlReader.hasNext()) {
				xmlReader.next();
				if (xmlReader.getEventType() == END_ELEMENT) {
					if (xmlReader.getLocalName().equals("attribute")) {
						// Built only when no field failed to parse. Fields that were absent are
						// left to build, and any NullPointerException, IllegalArgumentException or
						// IllegalStateException it throws is turned into false by the catch below.
						if (success) {
							final AttributeFromXML attributeFromXML = builder.build();
							try {
								importWriter.write(attributeFromXML).get();
								counters.get("Attribute Counter").incrementAndGet();
							} catch (final Exception e) {
								log.debug("Could not import a session attribute from file '" + fileName + "' for client with id '" + clientSession.getClientID() + "': ", e);
								success = false;
							}
							return success;
						}
						return success;
					}
				}

				if (xmlReader.getEventType() == START_ELEMENT) {
					switch (xmlReader.getLocalName()) {
						case "key":
							final String readKey = readString(xmlReader);
							if (readKey == null) {
								log.debug(parsingFaultMessage,
										"key", xmlReader.getLocation().getLineNumber(), fileName, clientSession.getClientID());
								success = false;
								break;
							}
							builder.key(readKey);
							break;
						case "value":
							final byte[] readSerializedValue = readBytes(xmlReader);
							if (readSerializedValue == null) {
								log.debug(parsingFaultMessage,
										"value", xmlReader.getLocation().getLineNumber(), fileName, clientSession.getClientID());
								success = false;
								break;
							}
							builder.value(readSerializedValue);
							break;
						case "timestamp":
							final Long readTimestamp = readLongValue(xmlReader);
							if (readTimestamp == null) {
								log.debug(parsingFaultMessage,
										"timestamp", xmlReader.getLocation().getLineNumber(), fileName, clientSession.getClientID());
								success = false;
								break;
							}
							builder.timestamp(readTimestamp);
							break;
						case "exported-at":
							final Long readExportedAt = readLongValue(xmlReader);
							if (readExportedAt == null) {
								log.debug(parsingFaultMessage,
										"exported-at", xmlReader.getLocation().getLineNumber(), fileName, clientSession.getClientID());
								success = false;
								break;
							}
							builder.exportedAt(readExportedAt);
							break;
					}
				}
			}

		} catch (final NullPointerException | IllegalArgumentException | IllegalStateException e) {
			log.debug("Could not parse session attribute for client with id '{}' in file '{}' because: {}", clientSession.getClientID(), fileName, e.getMessage());
			return false;
		}

		return success;
	}

	/**
	 * Reads the name and value children until the closing user-property tag, and returns a
	 * property only when both are present. A null from either read returns at once without
	 * consuming the rest of the element. An element with only a name, such as <name>a</name>,
	 * reaches the end tag and is rejected by the check below.
	 */
	private @Nullable UserPropertyFromXML parseUserProperty(
			final @NotNull XMLStreamReader xmlStreamReader,
			final @NotNull String parsingFaultMessage,
			final @NotNull String subscriptionOrClientString,
			final @NotNull String owner,
			final @NotNull String fileName) throws XMLStreamException {
		String name = null;
		String value = null;

		while (xmlStreamReader.hasNext()) {
			xmlStreamReader.next();

			if (xmlStreamReader.getEventType() == END_ELEMENT && xmlStreamReader.getLocalName().equals("user-property")) {
				break;
			}

			if (xmlStreamReader.getEventType() == START_ELEMENT) {
				switch (xmlStreamReader.getLocalName()) {
					case "name":
						name = readString(xmlStreamReader);
						if (name == null) {
							log.debug(parsingFaultMessage,
									"name", xmlStreamReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
							return null;
						}
						break;
					case "value":
						value = readString(xmlStreamReader);
						if (value == null) {
							log.debug(parsingFaultMessage,
									"value", xmlStreamReader.getLocation().getLineNumber(), fileName, subscriptionOrClientString, owner);
							return null;
						}
						break;
				}
			}
		}

		// Covers both a missing child and a stream that ended before the closing user-property
		// tag.
		if (name == null || value == null) {

			log.debug("Could not parse queued message tag '{}' because name or value is missing. Queued message for {} '{}' will be skipped",
					"user-property", subscriptionOrClientString, owner);
			return null;
		}

		return new UserPropertyFromXML(name, value);
	}

}
