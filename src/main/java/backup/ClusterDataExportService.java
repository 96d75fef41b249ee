/*
 * Runs the three exporters one after another, starting each from the previous one's success
 * callback, all writing into one dated folder under the home folder. The running flag admits one
 * export at a time, while cancelled, current and result are shared by startExport, cancelExport
 * and the callback chain. Every path ends in finish, which clears current, deletes the folder when
 * cancelled, releases running and completes the caller's future.
 */
package backup;

import app.backup.ClientSessionExporter;
import app.backup.DataExporter;
import app.backup.ExportController;
import app.backup.RetainedMessageExporter;
import app.backup.SharedSubscriptionExporter;

import configuration.ConfigProperties;

import export.ExportState;
import export.ExportTypes;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

import logging.ErrorLogger;

import results.ExportResult;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.io.FileUtils;

/**
 * The data backup: one export at a time into a new folder {@code <home>/backup/<yyyyMMdd-HHmmss>/},
 * running the client-session, retained-message and shared-subscription exporters in turn. Its
 * result is the first state that is not FINISHED, else FINISHED.
 */
@Singleton
public class ClusterDataExportService {

    /**
     * These types are indexed in step with exporters, so exporter i gets TYPES.get(i); both lists
     * must keep the same order and length.
     */
    private static final @NotNull List<ExportTypes.ExportType> TYPES = ImmutableList.of(
            ExportTypes.ExportType.CLIENT_SESSION,
            ExportTypes.ExportType.RETAINED_MESSAGE,
            ExportTypes.ExportType.SHARED_SUBSCRIPTION);

    private final @NotNull ConfigProperties configuration;
    private final @NotNull List<ExportController> exporters;
    private final @NotNull AtomicBoolean running = new AtomicBoolean(false);
    private final @NotNull AtomicBoolean cancelled = new AtomicBoolean(false);
    private volatile @Nullable ExportController current;
    /**
     * Holds the latest export's future, which cancelExport waits on. Before any export it is an
     * already finished result.
     */
    private volatile @NotNull ListenableFuture<ExportResult> result =
            Futures.immediateFuture(new ExportResult(ExportState.FINISHED));

    @Inject
    public ClusterDataExportService(
            final @NotNull ConfigProperties configuration,
            final @NotNull ClientSessionExporter clientSessionExporter,
            final @NotNull RetainedMessageExporter retainedMessageExporter,
            final @NotNull SharedSubscriptionExporter sharedSubscriptionExporter) {
        this.configuration = configuration;
        this.exporters = ImmutableList.of(clientSessionExporter, retainedMessageExporter, sharedSubscriptionExporter);
    }

    /**
     * @param start the time the backup was asked for; it names the export folder
     * @return the result once every exporter is done, or at once ALREADY_RUNNING
     */
    public @NotNull ListenableFuture<ExportResult> startExport(final long start) {
        // compareAndSet checks and claims in one step, so two concurrent calls cannot both start.
        // The loser gets ALREADY_RUNNING and leaves result untouched.
        if (!running.compareAndSet(false, true)) {
            return Futures.immediateFuture(new ExportResult(ExportState.ALREADY_RUNNING));
        }
        // A cancel left over from an earlier run is cleared before runFrom first checks the flag.
        cancelled.set(false);
        final SettableFuture<ExportResult> future = SettableFuture.create();
        result = future;
        final File directory = new File(new File(configuration.getHomeFolder(), "backup"),
                new SimpleDateFormat(DataExporter.DATE_PATTERN).format(new Date(start)));
        try {
            // The exporters check the free space of this folder, which must exist for that.
            FileUtils.forceMkdir(directory);
        } catch (final IOException e) {
            ErrorLogger.log(e);
            // When the folder cannot be created no exporter runs, and the returned future is
            // already complete with EXCEPTIONALLY.
            finish(future, ExportState.EXCEPTIONALLY, directory);
            return future;
        }
        runFrom(0, start, directory, future);
        return future;
    }

    /**
     * Stops the running export and deletes what it wrote.
     *
     * @return done once the export has stopped and its folder is deleted
     */
    public @NotNull ListenableFuture<Void> cancelExport() {
        if (!running.get()) {
            return Futures.immediateVoidFuture();
        }
        cancelled.set(true);
        // current is read once into a local, because the callback chain may meanwhile switch it to
        // the next exporter or to null.
        final ExportController exporter = current;
        if (exporter != null) {
            exporter.cancel();
        }
        // Completes when finish has completed the export's own future; that ExportResult is
        // dropped.
        return Futures.transform(result, ignored -> null, MoreExecutors.directExecutor());
    }

    private void runFrom(
            final int index, final long start, final @NotNull File directory, final @NotNull SettableFuture<ExportResult> future) {
        // Cancellation is checked before each exporter, so a cancel that lands between two
        // exporters, while no exporter is cancelled directly, still stops the chain here.
        if (cancelled.get()) {
            finish(future, ExportState.ABORTED_BY_CANCEL, directory);
            return;
        }
        // The index runs from 0 to 3, and reaching the size means all three exporters returned
        // FINISHED.
        if (index == exporters.size()) {
            finish(future, ExportState.FINISHED, directory);
            return;
        }
        final ExportController exporter = exporters.get(index);
        current = exporter;
        // The callbacks run on directExecutor, that is, on whichever thread completes the
        // exporter's future, so the next exporter is started from that thread.
        Futures.addCallback(exporter.startExport(start, TYPES.get(index), directory), new FutureCallback<>() {
            @Override
            public void onSuccess(final @Nullable ExportState state) {
                if (state == ExportState.FINISHED) {
                    runFrom(index + 1, start, directory, future);
                } else {
                    // A null state counts as EXCEPTIONALLY. Any other state ends the run with that
                    // state and skips the remaining exporters.
                    finish(future, state == null ? ExportState.EXCEPTIONALLY : state, directory);
                }
            }

            @Override
            public void onFailure(final @NotNull Throwable throwable) {
                ErrorLogger.log(throwable);
                finish(future, ExportState.EXCEPTIONALLY, directory);
            }
        }, MoreExecutors.directExecutor());
    }

    private void finish(
            final @NotNull SettableFuture<ExportResult> future, final @NotNull ExportState state, final @NotNull File directory) {
        current = null;
        // The folder is deleted only when the run was cancelled; a failed export keeps whatever
        // was written.
        if (cancelled.get()) {
            FileUtils.deleteQuietly(directory);
        }
        // running is released before the future completes, so code reacting to the result can
        // start a new export at once.
        running.set(false);
        future.set(new ExportResult(state));
    }
}
