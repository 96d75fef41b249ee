package app.clientevents;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.util.List;

/**
 * One client's events, one record per time frame, and the frame start where the next page begins
 * ({@link Long#MAX_VALUE} when nothing is left).
 */
class EventPage {

    final @NotNull List<@NotNull EventRecord> records;
    final long nextTimeFrameStart;

    EventPage(final @NotNull List<@NotNull EventRecord> records, final long nextTimeFrameStart) {
        this.records = records;
        this.nextTimeFrameStart = nextTimeFrameStart;
    }

    static class EventRecord {

        final long timeFrameStart;
        /** The client's encoded events of that frame. */
        final byte @NotNull [] data;

        EventRecord(final long timeFrameStart, final byte @NotNull [] data) {
            this.timeFrameStart = timeFrameStart;
            this.data = data;
        }
    }
}
