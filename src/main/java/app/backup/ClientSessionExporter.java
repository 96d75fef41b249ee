/*
 * Writes each stored client session, together with its subscriptions, queued messages and
 * attributes, into its own XML file in a client-sessions folder under the export directory.
 * DataExporter.startExport hands a cursor to exportData, which asks the message store to load the
 * next batch of sessions into that cursor. The read's callback turns the batch into files through
 * exportSessions, then either chains the next read or completes the future. Between batches and
 * before each session, the shared abort, cancel, shutdown, replication and disk space conditions
 * are checked. Every path that ends the export calls reset before completing the future, so a new
 * export can start.
 */
package app.backup;

import support.CursorUtils;

import configuration.ConfigProperties;

import cluster.ClusterEvents;
import cluster.Cursor;

import system.SystemInfo;

import export.Base64Util;
import export.ExportState;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.SettableFuture;
import com.hivemq.backup.format.QueuedMessageXML;
import com.hivemq.bootstrap.ioc.lazysingleton.LazySingleton;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

import attribute.Attribute;
import attribute.AttributeQuery;

import queue.QueuedMessageEntry;
import queue.QueuedMessageStore;

import session.MessageStore;

import session.SubscriptionStore;

import storage.AttributeStore;

import bucket.Buckets;

import message.MessageBody;

import publish.PublishMessage;

import payload.PayloadNotFoundException;

import pubrel.PubrelMessage;

import subscribe.Subscription;

import node.NodeSettings;

import filesystem.FileSystemInfo;

import persistence.BackupPersistence;

import qualifiers.Original;

import executors.ExportExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.Versioned;

import model.ClientSession;

import subscriptions.Subscriptions;

import logging.ErrorLogger;

import lifecycle.ShutdownStatus;

/**
 * Exports batches that map each client id to its versioned session; the version's timestamp
 * becomes the disconnected-since value of a disconnected session.
 */
@LazySingleton
public class ClientSessionExporter extends DataExporter<ImmutableMap<String, Versioned<ClientSession>>> {

    private static final @NotNull Logger log = LoggerFactory.getLogger(ClientSessionExporter.class);

    /**
     * Source of the session batches; each read fills the cursor passed to it, and the batch is
     * then taken from the cursor.
     */
    private final @NotNull MessageStore messageStore;
    /**
     * These three stores are asked once per exported client, while that client's file is open.
     */
    private final @NotNull QueuedMessageStore queuedMessageStore;
    private final @NotNull SubscriptionStore subscriptionStore;
    private final @NotNull AttributeStore attributeStore;
    /**
     * Read from persistence.bucket.count; together with the client id, it picks the bucket in
     * which writeAttributes looks up attributes.
     */
    private final int bucketCount;

    /**
     * The executor passed in here is also the one on which the batch read callbacks in exportData
     * run.
     */
    @Inject
    public ClientSessionExporter(
            final @NotNull MessageStore messageStore,
            final @NotNull QueuedMessageStore queuedMessageStore,
            final @NotNull SubscriptionStore subscriptionStore,
            final @NotNull AttributeStore attributeStore,
            final @NotNull ClusterEvents clusterEvents,
            final @NotNull BackupPersistence persistence,
            final @NotNull SystemInfo systemInfo,
            @Original final @NotNull FileSystemInfo originalFileSystemInfo,
            final @NotNull NodeSettings settings,
            @ExportExecutor final @NotNull ListeningExecutorService executor,
            final @NotNull ConfigProperties configuration) {

        // The base class keeps the shared run state, the disk space monitor, the XML factory and
        // the cluster listener that flags replication.
        super(systemInfo, settings, configuration, executor, clusterEvents, persistence, originalFileSystemInfo);
        this.messageStore = messageStore;
        this.queuedMessageStore = queuedMessageStore;
        this.subscriptionStore = subscriptionStore;
        this.attributeStore = attributeStore;
        bucketCount = configuration.getInt("persistence.bucket.count");
    }

    @Override
    protected void exportData(
            @Nullable final Cursor<ImmutableMap<String, Versioned<ClientSession>>> cursor,
            @NotNull final SettableFuture<ExportState> future,
            final long start) {

        // Client sessions are always read through a cursor; a null cursor fails here with a
        // NullPointerException.
        Preconditions.checkNotNull(cursor, "The future cursor result must never be null");
        // No batch value is returned here: once this future succeeds, the batch is read back with
        // cursor.getValue.
        final ListenableFuture<Void> sessionsFuture = messageStore.readClientSessions(diskSpace, cursor);
        Futures.addCallback(sessionsFuture, new FutureCallback<>() {
            @Override
            public void onSuccess(@Nullable final Void ignored) {
                // The stop conditions are checked in this order after each read: an abort state, a
                // cancel, a shutdown request, then replication. Each of these paths resets the
                // shared state before completing the future, so a caller that sees the result can
                // start again at once.
                if (abortResult.get() != null) {
                    final ExportState exportState = abortResult.get();
                    log.debug("Export of client sessions aborted with state: {}.", exportState);
                    reset();
                    future.set(exportState);
                } else if (cancelled.get()) {
                    log.debug("Export of client sessions canceled by administrative action.");
                    reset();
                    future.set(ExportState.ABORTED_BY_CANCEL);
                } else if (ShutdownStatus.SHUTDOWN_REQUESTED.get()) {
                    log.debug("Export of client sessions canceled by shut down.");
                    reset();
                    future.set(ExportState.ABORTED_BY_SHUTDOWN);
                } else if (replicationInProgress.get()) {
                    log.debug("Export of client sessions canceled by replication.");
                    reset();
                    future.set(ExportState.ABORTED_BY_REPLICATION);
                } else {
                    try {
                        // requireNonNull turns a missing batch into an exception, which the catch
                        // below passes on to the future.
                        final ImmutableMap<String, Versioned<ClientSession>> clientSessions =
                                Objects.requireNonNull(cursor.getValue());
                        final ExportState result = exportSessions(Maps.newHashMap(clientSessions));

                        // On the final batch, the export ends whatever the batch result was. With
                        // FINISHED, it logs the count and the time since start: a start at 1000
                        // and a finish at 4500 logs 3500ms. Any other state is logged and returned
                        // as it is.
                        if (CursorUtils.isLast(cursor.hasMore())) {
                            reset();
                            if (result == ExportState.FINISHED) {
                                final long finishTimestamp = System.currentTimeMillis();
                                log.debug("Export of {} client sessions finished successful after {}ms.",
                                        exportedCount.get(),
                                        finishTimestamp - start);
                            } else {
                                log.debug("Export of client sessions finished with state: {}.", result);
                            }
                            future.set(result);
                        } else if (result == ExportState.FINISHED) {
                            exportData(cursor, future, start);
                        } else {
                            reset();
                            log.debug("Export of client sessions finished with state: {}.", result);
                            future.set(result);
                        }
                    } catch (@NotNull final Exception e) {
                        reset();
                        future.setException(e);
                    }
                }
            }

            @Override
            public void onFailure(@NotNull final Throwable throwable) {
                // A failed batch read ends the whole export: the error is logged and the shared
                // state reset before the future fails.
                ErrorLogger.log(throwable);
                reset();
                future.setException(throwable);
            }
        }, executor);
    }

    /**
     * Writes one batch and returns FINISHED, a stop state or EXCEPTIONALLY. It never completes a
     * future itself and leaves that to exportData. A null or empty map counts as a finished batch.
     */
    @VisibleForTesting
    @NotNull ExportState exportSessions(
            final @Nullable Map<String, Versioned<ClientSession>> clientSessions) {

        if (clientSessions == null || clientSessions.isEmpty()) {
            return ExportState.FINISHED;
        }

        try {
            // The checks run before each session, so a stop takes effect between files, never
            // inside one. Sessions written before the stop stay on disk and stay counted in
            // exportedCount.
            for (final Map.Entry<String, Versioned<ClientSession>> entry : clientSessions.entrySet()) {

                if (abortResult.get() != null) {
                    return abortResult.get();
                }

                if (cancelled.get()) {
                    return ExportState.ABORTED_BY_CANCEL;
                }

                if (ShutdownStatus.SHUTDOWN_REQUESTED.get()) {
                    return ExportState.ABORTED_BY_SHUTDOWN;
                }

                if (replicationInProgress.get()) {
                    return ExportState.ABORTED_BY_REPLICATION;
                }

                // File.getFreeSpace returns bytes, so the threshold is a byte count. For example,
                // a threshold of 1048576 stops the export once less than 1 MiB is free where the
                // export directory lives.
                if (this.exportDirectory.get().getFreeSpace() < diskSpaceThreshold) {
                    return ExportState.ABORTED_BY_DISK_SPACE;
                }

                final ClientSession clientSession = entry.getValue().getValue();
                final String clientId = entry.getKey();

                // A null session value throws out of this method, past the IOException catch, and
                // fails the export future through exportData's catch.
                Preconditions.checkNotNull(clientSession, "client session must not be null");

                // Sessions with a session expiry interval of 0 get no file and are not counted.
                if (clientSession.getSessionExpiryInterval() == 0) {
                    continue;
                }

                // forceMkdir creates the folder for the first written session and does nothing
                // once it exists; an IOException from it ends the batch with EXCEPTIONALLY.
                final File clientExportDir = new File(this.exportDirectory.get(), "client-sessions");
                FileUtils.forceMkdir(clientExportDir);

                // The opened name repeats the node id prefix that uniqueFileBase probed, so it is
                // the name found free there. For example, node n1 and client a/b give
                // n1-a-b-0.xml, or n1-a-b-1.xml if that file already exists.
                final String uniqueFileBase = uniqueFileBase(clientExportDir, clientId);

                try (final FileOutputStream fileOutputStream = new FileOutputStream(new File(clientExportDir,
                        settings.getNodeId() + "-" + uniqueFileBase + ".xml"))) {
                    // Closing the XMLStreamWriter in the finally below does not close the file
                    // stream; the try-with-resources closes that afterwards.
                    final XMLStreamWriter writer = xmlOutputFactory.createXMLStreamWriter(fileOutputStream);
                    try {
                        writer.writeStartDocument();
                        writer.writeCharacters("\n");
                        writer.writeStartElement("client-session");

                        // writeClientSession must run first, because it writes attributes of the
                        // just opened client-session element, and a StAX writer accepts attributes
                        // only before any content of that element. Each of the three sections
                        // after it is left out when it would be empty.
                        writeClientSession(writer, clientId, clientSession, entry.getValue().getTimestamp());
                        writeSubscriptions(writer, clientId);
                        writeQueuedMessages(writer, clientId);
                        writeAttributes(writer, clientId);

                        writer.writeEndElement();
                    } finally {
                        writer.close();
                    }
                }

                // The count grows only after a file is complete; skipped sessions and failed
                // writes are not counted.
                exportedCount.incrementAndGet();
            }
        } catch (final IOException | XMLStreamException e) {
            log.error("Could not write client session into xml because: {}", e.getMessage());
            if (log.isDebugEnabled()) {
                log.debug("Original Exception: ", e);
            }
            return ExportState.EXCEPTIONALLY;
        }
        return ExportState.FINISHED;
    }

    /**
     * Writes a subscriptions section at indent level 1, with one element per subscription at level
     * 2, each element followed by a blank line.
     */
    private void writeSubscriptions(final @NotNull XMLStreamWriter writer, final @NotNull String clientId)
            throws XMLStreamException {

        final Subscriptions subscriptions = subscriptionStore.getSubscriptions(clientId);

        // A client without subscriptions gets no subscriptions element at all.
        if (subscriptions.getItems().isEmpty()) {
            return;
        }

        Base64Util.indent(writer, 1);
        writer.writeStartElement("subscriptions");
        writer.writeCharacters("\n");
        writer.writeCharacters("\n");

        for (final Subscription subscription : subscriptions.getItems()) {
            writeSubscription(writer, subscription);
        }

        Base64Util.indent(writer, 1);
        writer.writeEndElement();
        writer.writeCharacters("\n");
        writer.writeCharacters("\n");
    }

    private void writeQueuedMessages(final @NotNull XMLStreamWriter writer, final @NotNull String clientId)
            throws XMLStreamException {

        final List<QueuedMessageEntry> messages = queuedMessageStore.getQueuedMessages(clientId, false);

        if (messages.isEmpty()) {
            return;
        }

        Base64Util.indent(writer, 1);
        writer.writeStartElement("queued-messages");
        writer.writeCharacters("\n");
        writer.writeCharacters("\n");

        // Only publish and pubrel bodies are written; a body of any other type is passed over
        // without a log entry.
        for (final QueuedMessageEntry entry : messages) {
            final MessageBody body = entry.getMessage();

            if (body instanceof PublishMessage) {
                try {
                    writePublishMessage(writer, (PublishMessage) body, entry.isFromRetainedMessage());
                } catch (final PayloadNotFoundException p) {
                    log.warn("Payload of messages for client '{}' not found.", clientId);
                }
            }

            if (body instanceof PubrelMessage) {
                writePubrelMessage(writer, (PubrelMessage) body, entry.isFromRetainedMessage());
            }
        }

        Base64Util.indent(writer, 1);
        writer.writeEndElement();
        writer.writeCharacters("\n");
        writer.writeCharacters("\n");
    }

    private void writeAttributes(final @NotNull XMLStreamWriter writer, final @NotNull String clientId)
            throws XMLStreamException {

        // Attributes are looked up in the client's own bucket, derived from the client id and the
        // configured bucket count.
        final Set<Attribute> attributes =
                attributeStore.getAttributes(new AttributeQuery(false, clientId),
                        Buckets.forClient(clientId, bucketCount));

        // No attributes element is written when the client has none.
        if (attributes.isEmpty()) {
            return;
        }

        Base64Util.indent(writer, 1);
        writer.writeStartElement("attributes");
        writer.writeCharacters("\n");
        writer.writeCharacters("\n");

        for (final Attribute attribute : attributes) {
            writeAttribute(writer, attribute);
        }

        Base64Util.indent(writer, 1);
        writer.writeEndElement();
        writer.writeCharacters("\n");
        writer.writeCharacters("\n");
    }

    /**
     * The key is always Base64-encoded, while the value goes through writeElement. exported-at is
     * the time this element is written, not the start time of the export.
     */
    private void writeAttribute(final @NotNull XMLStreamWriter writer, final Attribute attribute)
            throws XMLStreamException {

        Base64Util.indent(writer, 2);
        writer.writeStartElement("attribute");
        writer.writeCharacters("\n");
        Base64Util.writeElement(writer, System.currentTimeMillis(), "exported-at", 3);
        Base64Util.writeBase64Element(writer, attribute.getKey(), "key", 3);
        Base64Util.writeElement(writer, attribute.getValue(), "value", 3);
        Base64Util.writeElement(writer, attribute.getTimestamp(), "timestamp", 3);
        Base64Util.indent(writer, 2);
        writer.writeEndElement();
        writer.writeCharacters("\n");
        writer.writeCharacters("\n");
    }

    private void writePublishMessage(
            final @NotNull XMLStreamWriter writer,
            final @NotNull PublishMessage publishMessage,
            final boolean fromRetainedMessage)
            throws XMLStreamException {

        // The payload is fetched before any output for this message, so if the fetch throws, no
        // part of this queued-message element has been written yet.
        final byte[] payload = publishMessage.getPayload();
        Base64Util.indent(writer, 2);
        writer.writeStartElement("queued-message");
        writer.writeCharacters("\n");
        Base64Util.writeElement(writer, System.currentTimeMillis(), "exported-at", 3);
        // The type element tells publish entries from pubrel entries, which share the
        // queued-message element name.
        Base64Util.writeElement(writer, QueuedMessageXML.QueuedMessageType.PUBLISH.getName(), "type", 3);
        Base64Util.writeElement(writer, publishMessage.getPacketId(), "packet-id", 3);
        Base64Util.writeElement(writer, fromRetainedMessage, "from-retained-message", 3);
        Base64Util.writeElement(writer, publishMessage.getPublishId(), "publish-id", 3);
        Base64Util.writeElement(writer, publishMessage.getClusterId(), "cluster-id", 3);

        // The topic is stored plain when Base64Util allows it and encoded otherwise; the
        // topic-base64 flag written ahead of it records which form follows.
        final boolean needsBase64 = Base64Util.needsBase64(publishMessage.getTopic());
        Base64Util.writeElement(writer, needsBase64, "topic-base64", 3);
        if (needsBase64) {
            Base64Util.writeBase64Element(writer, publishMessage.getTopic(), "topic", 3);
        } else {
            Base64Util.writeElement(writer, publishMessage.getTopic(), "topic", 3);
        }
        // Unlike the topic, the response topic and content type are always written in Base64 form.
        Base64Util.writeBase64Element(writer, publishMessage.getResponseTopic(), "response-topic", 3);
        Base64Util.writeBase64Element(writer, publishMessage.getContentType(), "content-type", 3);
        Base64Util.writeElement(writer, payload, "message", 3);
        Base64Util.writeElement(writer, publishMessage.getCorrelationData(), "correlation-data", 3);
        Base64Util.writeElement(writer, publishMessage.isRetained(), "retained", 3);
        Base64Util.writeElement(writer, publishMessage.isDuplicateDelivery(), "duplicate-delivery", 3);
        Base64Util.writeElement(writer, publishMessage.getTimestamp(), "timestamp", 3);
        Base64Util.writeElement(writer, publishMessage.getQos().getCode(), "qos", 3);
        Base64Util.writeElement(writer,
                publishMessage.getMessageExpiryInterval(),
                "message-expiry-interval",
                3);
        // A missing payload format indicator is passed on as null instead of a code.
        Base64Util.writeElement(writer,
                publishMessage.getPayloadFormatIndicator() != null ?
                        publishMessage.getPayloadFormatIndicator().getCode() : null,
                "payload-format-indicator",
                3);
        Base64Util.writeProperties(writer, publishMessage.getUserProperties(), 3);
        Base64Util.writeProperties(writer, publishMessage.getSubscriptionIdentifiers(), 3);
        Base64Util.indent(writer, 2);
        writer.writeEndElement();
        writer.writeCharacters("\n");
        writer.writeCharacters("\n");
    }

    private void writePubrelMessage(
            final @NotNull XMLStreamWriter writer,
            final @NotNull PubrelMessage pubrelMessage,
            final boolean fromRetainedMessage)
            throws XMLStreamException {

        // A pubrel entry carries only its packet id, origin flag, user properties, timestamp and
        // expiry. Here the user properties come before the timestamp, unlike in publish entries.
        Base64Util.indent(writer, 2);
        writer.writeStartElement("queued-message");
        writer.writeCharacters("\n");
        Base64Util.writeElement(writer, System.currentTimeMillis(), "exported-at", 3);
        Base64Util.writeElement(writer, QueuedMessageXML.QueuedMessageType.PUBREL.getName(), "type", 3);
        Base64Util.writeElement(writer, pubrelMessage.getPacketId(), "packet-id", 3);
        Base64Util.writeElement(writer, fromRetainedMessage, "from-retained-message", 3);
        Base64Util.writeProperties(writer, pubrelMessage.getUserProperties(), 3);
        Base64Util.writeElement(writer, pubrelMessage.getTimestamp(), "timestamp", 3);
        Base64Util.writeElement(writer,
                pubrelMessage.getMessageExpiryInterval(),
                "message-expiry-interval",
                3);
        Base64Util.indent(writer, 2);
        writer.writeEndElement();
        writer.writeCharacters("\n");
        writer.writeCharacters("\n");
    }

    /**
     * Writes only attributes of the already opened client-session element; the newlines at the end
     * are the first content and so close its start tag.
     */
    private void writeClientSession(
            final @NotNull XMLStreamWriter writer,
            final @NotNull String clientId,
            final @NotNull ClientSession clientSession,
            final long timeStamp)
            throws XMLStreamException {

        final boolean needsBase64 = Base64Util.needsBase64(clientId);
        // The client id is written plain when possible, and otherwise as Base64 of its UTF-8
        // bytes, with client-id-base64 telling which form was used.
        writer.writeAttribute("client-id-base64", String.valueOf(needsBase64));
        if (needsBase64) {
            writer.writeAttribute("client-id",
                    Base64Util.ENCODER.encode(clientId.getBytes(StandardCharsets.UTF_8))
            );
        } else {
            writer.writeAttribute("client-id", clientId);
        }
        // disconnected-since is written only for a session that is not connected, and takes the
        // version timestamp of the session entry.
        if (!clientSession.isConnected()) {
            writer.writeAttribute("disconnected-since", String.valueOf(timeStamp));
        }
        writer.writeAttribute("session-expiry-interval",
                String.valueOf(clientSession.getSessionExpiryInterval()));
        // queue-size-maximum is written only when the session has one set.
        if (clientSession.getQueueSizeMaximum() != null) {
            writer.writeAttribute("queue-size-maximum",
                    String.valueOf(clientSession.getQueueSizeMaximum()));
        }
        // The running product's version, taken from SystemInfo in the base class.
        writer.writeAttribute("hivemq-version", productVersion);
        writer.writeAttribute("exported-at", String.valueOf(System.currentTimeMillis()));
        writer.writeCharacters("\n");
        writer.writeCharacters("\n");
    }

    /**
     * Writes one subscription at indent level 2, with its topic, QoS and MQTT 5 subscription
     * options as child elements at level 3.
     */
    private void writeSubscription(
            final @NotNull XMLStreamWriter writer,
            final @NotNull Subscription subscription)
            throws XMLStreamException {

        Base64Util.indent(writer, 2);
        writer.writeStartElement("subscription");
        writer.writeCharacters("\n");
        Base64Util.writeElement(writer, System.currentTimeMillis(), "exported-at", 3);
        final boolean needsBase64 = Base64Util.needsBase64(subscription.getTopic());
        Base64Util.writeElement(writer, needsBase64, "topic-base64", 3);
        if (needsBase64) {
            Base64Util.writeBase64Element(writer, subscription.getTopic(), "topic", 3);
        } else {
            Base64Util.writeElement(writer, subscription.getTopic(), "topic", 3);
        }
        Base64Util.writeElement(writer, subscription.getQos().getCode(), "qos", 3);
        Base64Util.writeElement(writer, subscription.isNoLocal(), "no-local", 3);
        Base64Util.writeElement(writer,
                subscription.isRetainAsPublished(),
                "retain-as-published",
                3);
        Base64Util.writeElement(writer,
                subscription.getRetainHandling().getCode(),
                "retain-handling",
                3);
        Base64Util.writeElement(writer,
                subscription.getSubscriptionIdentifier(),
                "subscription-identifier",
                3);
        Base64Util.indent(writer, 2);
        writer.writeEndElement();
        writer.writeCharacters("\n");
        writer.writeCharacters("\n");
    }

}
