/*
 * Holds the state and start logic shared by the data exporters. One export runs at a time, guarded
 * by the running flag. abort, cancel and the cluster listener only set flags, which the subclass's
 * exportData polls between steps. startExport first reads the replication flags from backup
 * persistence. If none is set, it resets the counters and calls exportData with a cursor built for
 * the export type; exportData must later complete the returned future and call reset.
 * uniqueFileBase turns a client id into a file name that no existing export file uses.
 */
package app.backup;

import configuration.ConfigProperties;

import cluster.ClusterEvents;
import cluster.Cursor;
import cluster.NodeState;

import system.SystemInfo;

import export.ExportState;
import export.ExportTypes;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

import node.NodeSettings;

import filesystem.FileSystemInfo;

import persistence.BackupPersistence;

import util.DiskSpaceMonitor;

import support.TypeReference;

import replication.ReplicationFlags;

import logging.ErrorLogger;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.stream.XMLOutputFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * T is the batch type that the cursor delivers to exportData.
 */
public abstract class DataExporter<T> implements ExportController {

    public static final @NotNull String DATE_PATTERN = "yyyyMMdd-HHmmss";

    private static final @NotNull Logger log = LoggerFactory.getLogger(DataExporter.class);

    protected final @NotNull File directory;
    protected final @NotNull NodeSettings settings;
    protected final @NotNull ConfigProperties configuration;
    protected final @NotNull ListeningExecutorService executor;
    protected final @NotNull BackupPersistence persistence;
    /**
     * Built for this node from the file system info, and handed by subclasses to their batch
     * reads.
     */
    protected final @NotNull DiskSpaceMonitor diskSpace;
    protected final @NotNull String productVersion;
    protected final @NotNull XMLOutputFactory xmlOutputFactory = XMLOutputFactory.newInstance();
    /**
     * Minimum free space in bytes; subclasses compare it with File.getFreeSpace of the export
     * directory.
     */
    protected final long diskSpaceThreshold;
    /**
     * exportedCount counts written items for the end-of-export log, and startExport resets it;
     * processedCount is reset there as well.
     */
    protected final @NotNull AtomicInteger exportedCount = new AtomicInteger(0);
    protected final @NotNull AtomicInteger processedCount = new AtomicInteger(0);
    /**
     * Set by the cluster listener and by checkNoReplicationInProgress. reset leaves it alone, so
     * after a node event only a later start check that finds no flag in persistence clears it.
     */
    protected final @NotNull AtomicBoolean replicationInProgress = new AtomicBoolean(false);
    protected final @NotNull AtomicBoolean cancelled = new AtomicBoolean(false);
    protected final @NotNull AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Holds the state given to abort, or null when no abort is pending; exporters return that
     * state as the export result.
     */
    protected final @NotNull AtomicReference<ExportState> abortResult = new AtomicReference<>();
    /**
     * Directory of the current or last export; set on each successful start and kept after reset.
     */
    protected final AtomicReference<File> exportDirectory = new AtomicReference<>();

    DataExporter(
            final @NotNull SystemInfo systemInfo,
            final @NotNull NodeSettings settings,
            final @NotNull ConfigProperties configuration,
            final @NotNull ListeningExecutorService executor,
            final @NotNull ClusterEvents clusterEvents,
            final @NotNull BackupPersistence persistence,
            final @NotNull FileSystemInfo fileSystemInfo) {

        this.directory = systemInfo.getDirectory();
        this.productVersion = systemInfo.getVersion();
        this.settings = settings;
        this.configuration = configuration;
        this.executor = executor;
        this.persistence = persistence;
        diskSpace = new DiskSpaceMonitor(fileSystemInfo, settings.getNodeId());
        diskSpaceThreshold = configuration.getLong("data-backup.disk-space.threshold");

        // A node dying, joining or merging marks replication as in progress, which stops a running
        // export at its next check. Other node states leave the flag unchanged.
        clusterEvents.addListener((node, clusterSize) -> {
            if (node == NodeState.DEAD || node == NodeState.JOINING || node == NodeState.MERGING) {
                replicationInProgress.set(true);
            }
        });
    }

    /**
     * Stops the export immediately
     *
     * @param exportState the state which will be returned as the result of the export method call
     */
    @Override
    public void abort(@NotNull final ExportState exportState) {
        // Only the first abort or cancel of a running export records its stop. Calls made while
        // no export runs are ignored. running stays set until the export stops and resets, so no
        // second export can start while this one still runs.
        if (running.get() && !cancelled.get()) {
            abortResult.compareAndSet(null, exportState);
        }
    }

    /**
     * Cancels the export in the near future
     */
    @Override
    public void cancel() {
        // Same guard as abort: cancelled is set only by the first stop of a running export.
        if (running.get() && abortResult.get() == null) {
            cancelled.set(true);
        }
    }

    /**
     * Clears only the run state, so the next startExport can begin; the counters, the replication
     * flag and the export directory are left as they are.
     */
    protected void reset() {
        running.set(false);
        cancelled.set(false);
        abortResult.set(null);
    }

    @Nullable
    @Override
    public File getExportDirectory() {
        return exportDirectory.get();
    }

    @Override
    @NotNull
    public ListenableFuture<ExportState> startExport(
            final long start,
            final @NotNull ExportTypes.ExportType type,
            final @NotNull File exportDirectory) {
        // A second call during a run returns ALREADY_RUNNING and leaves the running export's
        // directory as it is.
        if (this.running.compareAndSet(false, true)) {
            // The directory is set before the replication check, so getExportDirectory already
            // returns it while the check runs.
            this.exportDirectory.set(exportDirectory);

            final SettableFuture<ExportState> result = SettableFuture.create();

            // The export begins only once persistence reports no replication; a failed read resets
            // the state and fails the returned future.
            final ListenableFuture<Boolean> replicationCheck = checkNoReplicationInProgress();

            Futures.addCallback(replicationCheck, new FutureCallback<>() {
                @Override
                public void onSuccess(@Nullable final Boolean noReplication) {
                    if (noReplication != null && noReplication) {
                        //run the export
                        processedCount.set(0);
                        exportedCount.set(0);
                        // Elapsed time is measured from this point, after the replication check;
                        // the start argument is not used for it.
                        final long startTimestamp = System.currentTimeMillis();
                        switch (type) {
                            case RETAINED_MESSAGE:
                                // Retained messages use a cursor sized by the bucket count and the
                                // configured batch read count.
                                final Cursor<T> retainedMsgCursor =
                                        new Cursor<>(configuration.getInt("persistence.bucket.count"),
                                                configuration.getInt(
                                                        "persistence.retained.batched.read.count"));
                                exportData(retainedMsgCursor, result, startTimestamp);
                                break;
                            case CLIENT_SESSION:
                                final Cursor<T> cursor =
                                        new Cursor<>(configuration);
                                exportData(cursor, result, startTimestamp);
                                break;
                            case SHARED_SUBSCRIPTION:
                                // shared subscriptions are exported without a cursor
                                exportData(null, result, startTimestamp);
                                break;
                        }

                    } else {
                        log.debug("Data export could not start since replication is in progress");
                        reset();
                        result.set(ExportState.ABORTED_BY_REPLICATION);
                    }
                }

                @Override
                public void onFailure(@NotNull final Throwable throwable) {
                    ErrorLogger.log(throwable);
                    reset();
                    result.setException(throwable);
                }
            }, executor);

            return result;

        } else {
            // A second caller gets an already completed future, and no export starts.
            return Futures.immediateFuture(ExportState.ALREADY_RUNNING);
        }
    }

    /**
     * Implementations must complete the future and call reset on every ending, whether finished,
     * stopped or failed; otherwise running stays set and every later start returns
     * ALREADY_RUNNING.
     */
    protected abstract void exportData(
            @Nullable Cursor<T> cursor,
            @NotNull SettableFuture<ExportState> future,
            long start);

    /**
     * Check that no replication is in progress and return the result in the rvalue
     */
    @NotNull
    public ListenableFuture<Boolean> checkNoReplicationInProgress() {

        final SettableFuture<Boolean> result = SettableFuture.create();

        final TypeReference<Boolean> typeReference = new TypeReference<>(Boolean.class);

        // Reads every stored IN_PROGRESS replication flag. The callback runs on the completing
        // thread through directExecutor, so replicationInProgress is updated before the result is
        // set.
        final ListenableFuture<List<Boolean>> future = persistence
                .readAll(ReplicationFlags.IN_PROGRESS,
                        Boolean.class,
                        typeReference,
                        false);

        Futures.addCallback(future, new FutureCallback<>() {
            @Override
            public void onSuccess(@Nullable final List<Boolean> booleans) {

                // A null list or any true entry counts as replication in progress. An empty list
                // counts as none.
                if (booleans == null || booleans.contains(true)) {
                    replicationInProgress.set(true);
                    result.set(false);
                } else {
                    replicationInProgress.set(false);
                    result.set(true);
                }
            }

            @Override
            public void onFailure(@NotNull final Throwable throwable) {
                ErrorLogger.log(throwable);
                // A failed read leaves replicationInProgress unchanged and only fails the returned
                // future.
                result.setException(throwable);
            }
        }, MoreExecutors.directExecutor());

        return result;
    }

    /**
     * Returns a file base name for which no xml file exists yet in the given directory.
     * Characters that are not valid in a file name are replaced by '-' and a number suffix is appended.
     */
    @NotNull
    protected String uniqueFileBase(final @NotNull File directory, final @NotNull String clientId) {
        final StringBuilder filenameBuilder = new StringBuilder();
        // Each character that is not a Java identifier part or '-' becomes '-', so the client id
        // a/b becomes a-b.
        for (int idx = 0; idx < clientId.length(); idx++) {
            final char ch = clientId.charAt(idx);
            if (isValidFileNameChar(ch)) {
                filenameBuilder.append(ch);
            } else {
                filenameBuilder.append('-');
            }
        }
        final String filename = filenameBuilder.toString();

        // Tries suffixes 0, 1, 2 and so on until no file nodeId-name-i.xml exists. With
        // n1-a-b-0.xml present, the result is a-b-1. The caller must add the same node id prefix
        // for the returned name to match the file found free.
        int i = 0;
        String uniqueName = null;
        while (uniqueName == null) {
            final File file = new File(directory, settings.getNodeId() + "-" + filename + "-" + i + ".xml");
            if (!file.exists()) {
                uniqueName = filename + '-' + i;
            }
            i++;
        }
        return uniqueName;
    }

    private boolean isValidFileNameChar(final char ch) {
        // Java identifier parts cover letters, digits, '_' and '$', among others.
        return Character.isJavaIdentifierPart(ch) || ch == '-';
    }

}
