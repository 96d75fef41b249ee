/*
 * Exports shared subscription queues as XML, with one file per non-empty queue, in a
 * "shared-subscriptions" folder under the export directory. exportData fetches all queue keys at
 * once, checks stop conditions and free disk space for each key, loads that queue's entries, and
 * hands them to writeSharedSubscription. It then completes the future itself, with no chunked
 * cursor, which is why the type argument is Void and the cursor is ignored. Each file is opened
 * and closed within a single writeSharedSubscription call, so no writer state is shared between
 * calls.
 */
package app.backup;

import configuration.ConfigProperties;

import cluster.ClusterEvents;
import cluster.Cursor;

import persistence.BackupPersistence;

import lifecycle.ShutdownStatus;

import export.Base64Util;
import export.ExportState;

import sharedsubscription.SharedSubscriptionProvider;
import sharedsubscription.SharedSubscriptionQueues;

import node.NodeSettings;

import filesystem.FileSystemInfo;

import executors.ExportExecutor;

import system.SystemInfo;

import payload.PayloadNotFoundException;

import publish.PublishMessage;

import qualifiers.Original;

import message.MessageBody;

import queue.QueuedMessageEntry;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.SettableFuture;
import com.hivemq.backup.format.QueuedMessageXML;
import com.hivemq.bootstrap.ioc.lazysingleton.LazySingleton;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.inject.Inject;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@LazySingleton
public class SharedSubscriptionExporter extends DataExporter<Void> {

    private static final Logger log = LoggerFactory.getLogger(SharedSubscriptionExporter.class);

    @NotNull
    private final SharedSubscriptionProvider sharedSubscriptionProvider;

    @Inject
    public SharedSubscriptionExporter(@NotNull final SharedSubscriptionProvider sharedSubscriptionProvider,
                                      @NotNull final BackupPersistence persistence,
                                      @NotNull final ClusterEvents clusterEvents,
                                      @NotNull final SystemInfo systemInfo,
                                      @NotNull @Original final FileSystemInfo fileSystemInfo,
                                      @NotNull final NodeSettings settings,
                                      @NotNull @ExportExecutor final ListeningExecutorService internalExecutorService,
                                      @NotNull ConfigProperties configProperties) {
        super(systemInfo, settings, configProperties, internalExecutorService, clusterEvents, persistence, fileSystemInfo);
        this.sharedSubscriptionProvider = sharedSubscriptionProvider;
    }

    @Override
    protected void exportData(@Nullable final Cursor<Void> cursor,
                              @NotNull final SettableFuture<ExportState> future, final long startTime) {

        try {
            final List<SharedSubscriptionQueues.SharedSubscriptionKey> sharedSubscriptionKeys = sharedSubscriptionProvider.getKeys(
                    diskSpace, true);
            // Numbers only the files actually written, because it is incremented only for
            // non-empty queues. For keys A (empty), B and C, B gets 0 and C gets 1.
            int subId = 0;
            for (final SharedSubscriptionQueues.SharedSubscriptionKey nextKey : sharedSubscriptionKeys) {

                if (abortResult.get() != null) {
                    final ExportState state = abortResult.get();
                    log.debug("Export of shared subscription queues aborted with state: {}.", state);
                    reset();
                    future.set(state);
                    return;
                }

                if (cancelled.get()) {
                    log.debug("Export of shared subscription queues canceled by administrative action.");
                    reset();
                    future.set(ExportState.ABORTED_BY_CANCEL);
                    return;
                }

                if (ShutdownStatus.SHUTDOWN_REQUESTED.get()) {
                    log.debug("Export of shared subscription queues canceled by shut down.");
                    reset();
                    future.set(ExportState.ABORTED_BY_SHUTDOWN);
                    return;
                }

                if (replicationInProgress.get()) {
                    log.debug("Export of shared subscription queues canceled by replication.");
                    reset();
                    future.set(ExportState.ABORTED_BY_REPLICATION);
                    return;
                }

                // This disk check runs once per queue, before its entries are loaded. No check
                // runs inside a single queue's file.
                if (exportDirectory.get().getFreeSpace() < diskSpaceThreshold) {
                    log.debug("Export of shared subscription queues canceled because not enough disk space left.");
                    reset();
                    future.set(ExportState.ABORTED_BY_DISK_SPACE);
                    return;
                }

                final List<QueuedMessageEntry> queueEntries = sharedSubscriptionProvider.getQueuedEntries(nextKey.getShareName(), nextKey.getTopicFilter());

                // Empty queues produce no file and are not counted in exportedCount.
                if (queueEntries.isEmpty()) {
                    continue;
                }
                // The id joins the share name and topic filter with "/". For example, share "g1"
                // and filter "a/b" give "g1/a/b".
                final ExportState state = writeSharedSubscription(subId++, nextKey.getShareName() + "/" + nextKey.getTopicFilter(), queueEntries);
                // The export stops at the first queue that is not written in full. Later queues
                // are left unexported and the returned state is reported unchanged.
                if (state != ExportState.FINISHED) {
                    reset();
                    log.debug("Export of shared subscription queues finished with state: {}.", state);
                    future.set(state);
                    return;
                }
            }

            reset();
            log.debug("Export of {} shared subscription queues finished successful after {}ms.",
                    exportedCount.get(), System.currentTimeMillis() - startTime);
            future.set(ExportState.FINISHED);

        } catch (final Exception e) {
            // Exceptions other than the IO and XML errors handled in writeSharedSubscription, such
            // as those thrown while loading keys or entries, complete the future exceptionally
            // after reset.
            reset();
            future.setException(e);
        }
    }

    @VisibleForTesting
    @NotNull
    ExportState writeSharedSubscription(
            final int subId,
            @NotNull final String sharedSubscriptionId,
            @NotNull final List<QueuedMessageEntry> queuedEntries) {
        if (queuedEntries.isEmpty()) {
            return ExportState.FINISHED;
        }

        try {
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

            final File dir = new File(exportDirectory.get(), "shared-subscriptions");
            FileUtils.forceMkdir(dir);

            // For node id "n1" and subId 0, the file is n1-shared-subscriptions-0.xml. An existing
            // file with that name is overwritten, because FileOutputStream truncates it.
            final String fileName = settings.getNodeId() + "-shared-subscriptions-" + subId + ".xml";

            // The inner finally closes the XML writer before try-with-resources closes the stream,
            // so both are released even when writing fails.
            try (final FileOutputStream outputStream = new FileOutputStream(new File(dir, fileName))) {
                final XMLStreamWriter xmlStreamWriter = xmlOutputFactory.createXMLStreamWriter(outputStream);

                try {
                    xmlStreamWriter.writeStartDocument();
                    xmlStreamWriter.writeCharacters("\n");
                    xmlStreamWriter.writeStartElement("shared-subscription");

                    // The id goes into attributes instead of child elements. The "-base64"
                    // attribute tells a reader whether the id attribute must be decoded.
                    final boolean idIsBase64Encoded = Base64Util.needsBase64(sharedSubscriptionId);
                    xmlStreamWriter.writeAttribute("shared-subscription-id-base64",
                            String.valueOf(idIsBase64Encoded));
                    if (idIsBase64Encoded) {
                        xmlStreamWriter.writeAttribute("shared-subscription-id",
                                Base64Util.ENCODER.encode(sharedSubscriptionId.getBytes(StandardCharsets.UTF_8)));
                    } else {
                        xmlStreamWriter.writeAttribute("shared-subscription-id", sharedSubscriptionId);
                    }

                    xmlStreamWriter.writeAttribute("hivemq-version", productVersion);
                    xmlStreamWriter.writeAttribute("exported-at",
                            String.valueOf(System.currentTimeMillis()));
                    xmlStreamWriter.writeCharacters("\n");
                    xmlStreamWriter.writeCharacters("\n");

                    writeQueuedMessages(xmlStreamWriter, queuedEntries, sharedSubscriptionId);

                    xmlStreamWriter.writeEndElement();
                } finally {
                    xmlStreamWriter.close();
                }
            }

            // The counter is incremented only after the file was written and closed without an IO
            // or XML error, so it counts complete queue files.
            exportedCount.incrementAndGet();
        } catch (final IOException | XMLStreamException e) {
            log.error("Could not write shared subscriptions into xml because: {}", e.getMessage());
            if (log.isDebugEnabled()) {
                log.debug("Original Exception: ", e);
            }

            // A failure leaves behind whatever part of the file was already written. The caller
            // sees EXCEPTIONALLY and stops the whole export.
            return ExportState.EXCEPTIONALLY;
        }

        return ExportState.FINISHED;
    }

    private void writeQueuedMessages(@NotNull final XMLStreamWriter xmlStreamWriter,
                                     @NotNull final List<QueuedMessageEntry> queuedEntries,
                                     @NotNull final String queueId) throws XMLStreamException {

        if (queuedEntries.isEmpty()) {
            return;
        }

        Base64Util.indent(xmlStreamWriter, 1);
        xmlStreamWriter.writeStartElement("queued-messages");
        xmlStreamWriter.writeCharacters("\n");
        xmlStreamWriter.writeCharacters("\n");

        // Only PublishMessage entries are written; entries with any other body type are skipped
        // without a log.
        for (final QueuedMessageEntry queuedEntry : queuedEntries) {
            final MessageBody message = queuedEntry.getMessage();
            if (message instanceof PublishMessage) {
                try {
                    writeQueuedMessage(xmlStreamWriter, (PublishMessage) message, queuedEntry.isFromRetainedMessage());
                } catch (PayloadNotFoundException e) {
                    log.warn("Payload of messages for shared subscription '{}' not found.", queueId);
                }
            }
        }

        Base64Util.indent(xmlStreamWriter, 1);
        xmlStreamWriter.writeEndElement();
        xmlStreamWriter.writeCharacters("\n");
        xmlStreamWriter.writeCharacters("\n");
    }

    private void writeQueuedMessage(@NotNull final XMLStreamWriter xmlStreamWriter,
                                    @NotNull final PublishMessage message, final boolean fromRetained) throws XMLStreamException {

        // The payload is read before anything is written for this message.
        final byte[] payload = message.getPayload();

        Base64Util.indent(xmlStreamWriter, 2);
        xmlStreamWriter.writeStartElement("queued-message");
        xmlStreamWriter.writeCharacters("\n");
        Base64Util.writeElement(xmlStreamWriter, System.currentTimeMillis(), "exported-at", 3);
        Base64Util.writeElement(xmlStreamWriter, QueuedMessageXML.QueuedMessageType.PUBLISH.getName(), "type", 3);
        // Every entry is written with packet id 0 and type PUBLISH, whatever the entry held.
        Base64Util.writeElement(xmlStreamWriter, 0, "packet-id", 3);
        Base64Util.writeElement(xmlStreamWriter, fromRetained, "from-retained-message", 3);
        Base64Util.writeElement(xmlStreamWriter, message.getPublishId(), "publish-id", 3);
        Base64Util.writeElement(xmlStreamWriter, message.getClusterId(), "cluster-id", 3);
        final boolean isTopicBase64Encoded = Base64Util.needsBase64(message.getTopic());
        Base64Util.writeElement(xmlStreamWriter, isTopicBase64Encoded, "topic-base64", 3);
        if (isTopicBase64Encoded) {
            Base64Util.writeBase64Element(xmlStreamWriter, message.getTopic(), "topic", 3);
        } else {
            Base64Util.writeElement(xmlStreamWriter, message.getTopic(), "topic", 3);
        }
        Base64Util.writeBase64Element(xmlStreamWriter, message.getResponseTopic(), "response-topic", 3);
        Base64Util.writeBase64Element(xmlStreamWriter, message.getContentType(), "content-type", 3);
        Base64Util.writeElement(xmlStreamWriter, payload, "message", 3);
        Base64Util.writeElement(xmlStreamWriter, message.getCorrelationData(), "correlation-data", 3);
        Base64Util.writeElement(xmlStreamWriter, message.isRetained(), "retained", 3);
        Base64Util.writeElement(xmlStreamWriter, message.isDuplicateDelivery(), "duplicate-delivery", 3);
        Base64Util.writeElement(xmlStreamWriter, message.getTimestamp(), "timestamp", 3);
        Base64Util.writeElement(xmlStreamWriter, message.getQos().getCode(), "qos", 3);
        Base64Util.writeElement(xmlStreamWriter, message.getMessageExpiryInterval(), "message-expiry-interval", 3);
        Base64Util.writeElement(xmlStreamWriter, message.getPayloadFormatIndicator() != null ? message.getPayloadFormatIndicator().getCode() : null, "payload-format-indicator", 3);

        Base64Util.writeProperties(xmlStreamWriter, message.getUserProperties(), 3);
        // Subscription identifiers use the same writeProperties helper as the user properties.
        Base64Util.writeProperties(xmlStreamWriter, message.getSubscriptionIdentifiers(), 3);
        Base64Util.indent(xmlStreamWriter, 2);
        xmlStreamWriter.writeEndElement();
        xmlStreamWriter.writeCharacters("\n");
        xmlStreamWriter.writeCharacters("\n");
    }
}
