/*
 * Holds the state a backup ended in, fixed at construction and read through getState.
 */
package results;

import export.ExportState;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * The outcome of a data backup.
 */
public class ExportResult {

    private final @NotNull ExportState state;

    public ExportResult(final @NotNull ExportState state) {
        this.state = state;
    }

    public @NotNull ExportState getState() {
        return state;
    }
}
