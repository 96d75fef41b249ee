package ui;

import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.vaadin.ui.ProgressBar;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Texts and bar styles of the dashboard's figures.
 */
public final class StatsFormatter {

    public static final String BAR_GOOD = "hmq-progress-good";
    public static final String BAR_WARNING = "hmq-progress-warning";
    public static final String BAR_CRITICAL = "hmq-progress-critical";

    private static final DateTimeFormatter RUNNING_SINCE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private StatsFormatter() {
    }

    /** A byte amount in the largest binary unit that leaves at least 1, e.g. "1.5 KB". */
    public static @NotNull String formatBytes(final long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        final int unit = (63 - Long.numberOfLeadingZeros(bytes)) / 10;
        return String.format(Locale.ROOT, "%.1f %cB", bytes / (double) (1L << (unit * 10)), " KMGTPE".charAt(unit));
    }

    /** The local date and time of an epoch-millisecond instant. */
    public static @NotNull String formatRunningSince(final long epochMillis) {
        return RUNNING_SINCE.format(Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()));
    }

    /** Styles a bar by how full it is: good below 70 %, warning below 90 %, critical above. */
    public static void styleProgressBar(final @NotNull ProgressBar bar, final float ratio) {
        bar.removeStyleNames(BAR_GOOD, BAR_WARNING, BAR_CRITICAL);
        bar.addStyleName(ratio >= 0.9f ? BAR_CRITICAL : ratio >= 0.7f ? BAR_WARNING : BAR_GOOD);
    }
}
