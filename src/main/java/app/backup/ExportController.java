package app.backup;

import export.ExportTypes;
import export.ExportState;

import com.google.common.util.concurrent.ListenableFuture;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

import java.io.File;

/**
 * Controls one export at a time. abort and cancel only affect an export that is running, and a
 * finished or stopped export always comes back through the future returned by startExport.
 */
public interface ExportController {

    /**
     * Starts the export with the given type
     *
     * @param exportType      the export type
     * @param exportDirectory the final directory where the backup should be stored
     * @return the export state asynchronously
     */
    @NotNull ListenableFuture<ExportState> startExport(final long start, final @NotNull ExportTypes.ExportType exportType,
                                                       @NotNull final File exportDirectory);

    /**
     * Stops the export immediately
     *
     * @param exportState the state which will be returned as the result of the export method call
     */
    void abort(@NotNull final ExportState exportState);

    /**
     * Cancels the export in the near future
     */
    void cancel();

    /**
     * @return the final directory where the backup should be stored.
     * May be <code>null</code> if no export was started yet.
     */
    @Nullable File getExportDirectory();
}
