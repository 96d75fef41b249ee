/*
 * Exports retained messages to one or more XML files in a "retained-messages" folder under the
 * export directory. exportData loads the cursor chunk by chunk through the provider, and the
 * future's callback passes each chunk to writeRetainedMessages. Before each chunk and before each
 * entry, the code checks for stop requests (abort result, cancel, shutdown, replication) and, per
 * entry, free disk space. The XML writer, its output stream and writerClosed are shared state that
 * stays open across chunks. A file is closed only when it passes maxFileSize, on the last chunk,
 * on a stop, on a failure, or after an exception.
 */
package app.backup;

import support.CursorUtils;

import configuration.ConfigProperties;

import cluster.ClusterEvents;
import cluster.Cursor;

import persistence.BackupPersistence;

import export.Base64Util;
import export.ExportState;

import node.NodeSettings;

import util.Versioned;

import storage.RetainedMessageProvider;

import filesystem.FileSystemInfo;

import logging.ErrorLogger;

import executors.ExportExecutor;

import lifecycle.ShutdownStatus;

import messages.RetainedMessage;

import system.SystemInfo;

import qualifiers.Original;

import retained.RetainedMessageHolder;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.SettableFuture;
import com.hivemq.bootstrap.ioc.lazysingleton.LazySingleton;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@LazySingleton
public class RetainedMessageExporter extends DataExporter<ImmutableMap<String, Versioned<RetainedMessageHolder>>> {

    private static final Logger log = LoggerFactory.getLogger(RetainedMessageExporter.class);

    /**
     * Size limit read once in the constructor. It is compared with File.length(), so it is in
     * bytes. Crossing it after an entry closes the current file and starts the next one.
     */
    private final int maxFileSize;

    @NotNull
    private final RetainedMessageProvider retainedMessageProvider;

    /**
     * Starts as true so that the first entry written opens file number 1. Only
     * writeRetainedMessages and closeWriter flip it.
     */
    @NotNull
    private final AtomicBoolean writerClosed = new AtomicBoolean(true);

    /**
     * Writer for the currently open file. Only meaningful while writerClosed is false; it is
     * replaced each time a new file is opened.
     */
    @Nullable
    private XMLStreamWriter xmlWriter;

    /**
     * Stream under xmlWriter. It is opened and closed together with xmlWriter.
     */
    @Nullable
    private FileOutputStream outputStream;

    @Inject
    public RetainedMessageExporter(
            @NotNull final RetainedMessageProvider retainedMessageProvider,
            @NotNull @Original final FileSystemInfo fileSystemInfo,
            @NotNull final BackupPersistence persistence,
            @NotNull final ClusterEvents clusterEvents,
            @NotNull final NodeSettings settings,
            @NotNull final SystemInfo systemInfo,
            @NotNull final ConfigProperties configProperties,
            @ExportExecutor @NotNull final ListeningExecutorService internalExecutorService) {

        super(systemInfo, settings, configProperties, internalExecutorService, clusterEvents, persistence, fileSystemInfo);

        this.retainedMessageProvider = retainedMessageProvider;
        // The key must be present in the configuration for construction to succeed; the value is
        // fixed for the lifetime of this singleton.
        this.maxFileSize = configProperties.getInt("data-backup.xml.max-file-size");
    }

    /**
     * Handles one chunk per call. When a chunk is not the last one and was fully written, the
     * callback calls exportData again with the same cursor, so every chunk goes through the same
     * checks. The future is completed exactly once, by whichever branch ends the chain.
     */
    @Override
    protected void exportData(
            @Nullable final Cursor<ImmutableMap<String, Versioned<RetainedMessageHolder>>> cursor,
            @NotNull final SettableFuture<ExportState> future, final long startTime) {

        // The cursor both selects the next chunk and carries its loaded value, so a null cursor
        // cannot be exported.
        Preconditions.checkNotNull(cursor, "The future cursor result must never be null");

        // The chunk is not returned by the future. The callback reads it from cursor.getValue()
        // after the load completes, on the export executor passed to addCallback.
        final ListenableFuture<Void> listenableFuture = retainedMessageProvider.loadChunk(diskSpace, cursor);
        Futures.addCallback(listenableFuture,
                new FutureCallback<Void>() {
                    @Override
                    public void onSuccess(@Nullable final Void result) {

                        try {
                            // An explicit abort result takes precedence over cancel, shutdown and
                            // replication, and all of these are checked before any entry of the chunk
                            // is written. A stop closes the file that earlier chunks left open.
                            if (abortResult.get() != null) {
                                final ExportState state = abortResult.get();
                                log.debug("Export of retained messages aborted with state: {}.", state);
                                reset();
                                closeWriter();
                                future.set(state);
                                return;
                            }

                            if (cancelled.get()) {
                                log.debug("Export of retained messages canceled by administrative action.");
                                reset();
                                closeWriter();
                                future.set(ExportState.ABORTED_BY_CANCEL);
                                return;
                            }

                            if (ShutdownStatus.SHUTDOWN_REQUESTED.get()) {
                                log.debug("Export of retained messages canceled by shut down.");
                                reset();
                                closeWriter();
                                future.set(ExportState.ABORTED_BY_SHUTDOWN);
                                return;
                            }

                            if (replicationInProgress.get()) {
                                log.debug("Export of retained messages canceled by replication.");
                                reset();
                                closeWriter();
                                future.set(ExportState.ABORTED_BY_REPLICATION);
                                return;
                            }

                            // On the last chunk, the file is always closed afterwards, whatever
                            // state the write returned. Every other chunk leaves the file open so
                            // the next chunk keeps appending to it.
                            if (CursorUtils.isLast(cursor.hasMore())) {

                                final ExportState state = writeRetainedMessages(
                                        Maps.newHashMap(Objects.requireNonNull(cursor.getValue())), false);
                                reset();
                                // If writeRetainedMessages already closed the file during a size
                                // rollover, this call does nothing, because closeWriter only acts
                                // on the false-to-true transition of writerClosed.
                                closeWriter();
                                if (state == ExportState.FINISHED) {
                                    log.debug("Export of {} retained messages finished successful after {}ms.",
                                            exportedCount.get(), System.currentTimeMillis() - startTime);
                                } else {
                                    log.debug("Export of retained messages finished with state: {}.", state);
                                }

                                future.set(state);
                            } else {

                                final ExportState state = writeRetainedMessages(
                                        Maps.newHashMap(Objects.requireNonNull(cursor.getValue())), true);
                                // FINISHED means every entry of this chunk was written or dropped,
                                // so loading continues. Any other state means a stop or an error
                                // inside the loop; the file that stayed open is closed below.
                                if (state == ExportState.FINISHED) {
                                    // continue with the next chunk
                                    exportData(cursor, future, startTime);
                                    return;
                                }

                                reset();
                                closeWriter();
                                log.debug("Export of retained messages finished with state: {}.", state);
                                future.set(state);
                            }
                        } catch (final Exception e) {
                            reset();
                            future.setException(e);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull final Throwable t) {
                        // The load failure stays the future's cause. An error while closing the
                        // file is only attached to it as suppressed.
                        ErrorLogger.log(t);
                        reset();
                        try {
                            closeWriter();
                        } catch (final Exception e) {
                            t.addSuppressed(e);
                        }
                        future.setException(t);
                    }
                }, executor);
    }

    /**
     * Idempotent through the compareAndSet: only the first call after a file was opened closes the
     * root element and the streams. Later calls return at once. For example, a rollover followed
     * by the end-of-export close writes the end tag only once.
     */
    private void closeWriter() throws IOException, XMLStreamException {
        if (writerClosed.compareAndSet(false, true)) {
            if (xmlWriter != null) {
                xmlWriter.writeCharacters("\n");
                xmlWriter.writeEndElement();
                xmlWriter.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * Write data to xml, regards the max file size and creates a new file when needed.
     *
     * @param retainedMessages the data, written entries are removed from it
     * @param hasMoreChunks    whether further chunks follow; passed on unchanged when a new file is started
     * @return the state of the export
     */
    @VisibleForTesting
    @NotNull
    ExportState writeRetainedMessages(
            @Nullable final Map<String, Versioned<RetainedMessageHolder>> retainedMessages, final boolean hasMoreChunks) {

        // Nothing to write leaves the writer state untouched; an already open file stays open.
        if (retainedMessages == null || retainedMessages.isEmpty()) {
            return ExportState.FINISHED;
        }

        final File dir = new File(exportDirectory.get(), "retained-messages");
        // Files are numbered from processedCount. For node id "n1", the first opened file is
        // n1-retained-messages-1.xml and the file after one rollover is
        // n1-retained-messages-2.xml.
        final String fileName = settings.getNodeId() + "-retained-messages-";

        try {

            // Opens a new file only if none is open: at the first write, after a size rollover, or
            // after an exception marked the writer closed. Flipping the flag here makes
            // closeWriter responsible for the matching end element.
            if (writerClosed.compareAndSet(true, false)) {

                // The counter is incremented before the file is created, so the name built on the
                // size-check line with processedCount.get() refers to this same file.
                final int fileNumber = processedCount.incrementAndGet();
                FileUtils.forceMkdir(dir);

                // One file per maxFileSize
                outputStream = new FileOutputStream(new File(dir, fileName + fileNumber + ".xml"));
                xmlWriter = xmlOutputFactory.createXMLStreamWriter(outputStream);
                xmlWriter.writeStartDocument();
                xmlWriter.writeCharacters("\n");
                xmlWriter.writeStartElement("retained-messages");
                xmlWriter.writeAttribute("hivemq-version", productVersion);
                xmlWriter.writeAttribute("exported-at", String.valueOf(System.currentTimeMillis()));
                xmlWriter.writeCharacters("\n");

            }

            Preconditions.checkNotNull(outputStream, "The output stream must never be null here");
            Preconditions.checkNotNull(xmlWriter, "The stream writer must never be null here");

            final Iterator<Map.Entry<String, Versioned<RetainedMessageHolder>>> iterator =
                    retainedMessages.entrySet().iterator();
            // The stop checks run before every entry. A stop mid-chunk returns with the file still
            // open and the unwritten entries still in the map; the caller then closes the file.
            while (iterator.hasNext()) {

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

                if (exportDirectory.get().getFreeSpace() < diskSpaceThreshold) {
                    return ExportState.ABORTED_BY_DISK_SPACE;
                }

                final Map.Entry<String, Versioned<RetainedMessageHolder>> next = iterator.next();
                // The holder value is cast to RetainedMessage. A value of any other type throws
                // ClassCastException, which the catch below turns into EXCEPTIONALLY.
                final RetainedMessage message = (RetainedMessage) next.getValue().getValue();

                // Null or expired messages are removed without being written or counted in
                // exportedCount.
                if (message != null && !message.isExpired()) {
                    writeRetainedMessage(Objects.requireNonNull(xmlWriter), message, next.getKey(),
                            next.getValue().getTimestamp());
                    exportedCount.incrementAndGet();
                    iterator.remove();

                    final File retainedMessageFile = new File(dir, fileName + processedCount.get() + ".xml");
                    // The limit is checked after writing, so a file may end up larger than
                    // maxFileSize by up to one entry. For example, with a limit of 1000 and a file
                    // at 1020 bytes after entry 5 of 8, file 1 is closed and the 3 remaining
                    // entries go to a new file.
                    if (retainedMessageFile.length() > maxFileSize) {
                        closeWriter();
                        if (retainedMessages.isEmpty()) {
                            // finished
                            return ExportState.FINISHED;
                        }
                        // The recursion reopens a writer because closeWriter set writerClosed back
                        // to true. It continues with the entries still in the map, since written
                        // ones were removed above.
                        return writeRetainedMessages(retainedMessages, hasMoreChunks);
                    }

                } else {
                    iterator.remove();
                }
            }

        } catch (final Exception e) {
            log.error("Could not write retained messages into xml: {}", e.getMessage());
            if (log.isDebugEnabled()) {
                log.debug("Original Exception: ", e);
            }

            // Closing is best effort. Failures are only logged, so the original error still maps
            // to EXCEPTIONALLY. The writer then counts as closed, so closeWriter writes nothing more
            // and the next write opens a new file.
            if (xmlWriter != null && outputStream != null) {
                try {
                    xmlWriter.close();
                } catch (final XMLStreamException e1) {
                    log.error("Could not close xml stream writer: {}", e1.getMessage());
                    if (log.isDebugEnabled()) {
                        log.debug("Original Exception: ", e1);
                    }
                }
                try {
                    outputStream.close();
                } catch (final IOException e1) {
                    log.error("Could not close file output stream: {}", e1.getMessage());
                    if (log.isDebugEnabled()) {
                        log.debug("Original Exception: ", e1);
                    }
                }
            }
            writerClosed.set(true);
            return ExportState.EXCEPTIONALLY;
        }

        return ExportState.FINISHED;
    }

    /**
     * Writes one retained-message element at indent level 2 inside the root element. The order of
     * the child elements is fixed. The exported-at value here is the time of this entry, separate
     * from the file-level attribute.
     */
    private void writeRetainedMessage(
            @NotNull final XMLStreamWriter xmlStreamWriter,
            @NotNull final RetainedMessage retainedMessage,
            @NotNull final String topic,
            final long timestamp) throws XMLStreamException {

        xmlStreamWriter.writeCharacters("\n");
        Base64Util.indent(xmlStreamWriter, 1);
        xmlStreamWriter.writeStartElement("retained-message");
        xmlStreamWriter.writeCharacters("\n");
        Base64Util.writeElement(xmlStreamWriter, System.currentTimeMillis(), "exported-at", 2);
        final boolean isTopicBase64Encoded = Base64Util.needsBase64(topic);
        // The flag is written before the topic so a reader knows whether to decode the topic as
        // Base64. Topics that need it are stored encoded, all others as plain text.
        Base64Util.writeElement(xmlStreamWriter, isTopicBase64Encoded, "topic-base64", 2);
        if (isTopicBase64Encoded) {
            Base64Util.writeBase64Element(xmlStreamWriter, topic, "topic", 2);
        } else {
            Base64Util.writeElement(xmlStreamWriter, topic, "topic", 2);
        }
        Base64Util.writeElement(xmlStreamWriter, timestamp, "timestamp", 2);
        Base64Util.writeElement(xmlStreamWriter, retainedMessage.getMessage(), "message", 2);
        Base64Util.writeElement(xmlStreamWriter, retainedMessage.getQos().getCode(), "qos", 2);
        Base64Util.writeElement(xmlStreamWriter, retainedMessage.getMessageExpiryInterval(), "message-expiry-interval", 2);
        Base64Util.writeBase64Element(xmlStreamWriter, retainedMessage.getContentType(), "content-type", 2);
        Base64Util.writeBase64Element(xmlStreamWriter, retainedMessage.getResponseTopic(), "response-topic", 2);
        Base64Util.writeElement(xmlStreamWriter, retainedMessage.getCorrelationData(), "correlation-data", 2);
        // A missing payload format indicator is passed as null instead of a code.
        Base64Util.writeElement(xmlStreamWriter, retainedMessage.getPayloadFormatIndicator() != null ? retainedMessage.getPayloadFormatIndicator().getCode() : null, "payload-format-indicator", 2);
        Base64Util.writeProperties(xmlStreamWriter, retainedMessage.getUserProperties(), 2);
        Base64Util.indent(xmlStreamWriter, 1);
        xmlStreamWriter.writeEndElement();
        xmlStreamWriter.writeCharacters("\n");
    }
}
