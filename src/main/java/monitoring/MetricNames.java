/*
 * Holds each client-event metric's registration name as a string, read through metricName().
 */
package monitoring;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * The names under which the node's metrics are registered.
 */
public enum MetricNames {

    CLIENT_EVENTS_BYTE_COUNT("client-events.byte.count"),
    CLIENT_EVENTS_ENTRY_COUNT("client-events.entry.count"),
    CLIENT_EVENTS_CLIENT_ID_COUNT("client-events.client-id.count"),
    CLIENT_EVENTS_EPOCH_COUNT("client-events.epoch.count");

    private final @NotNull String metricName;

    MetricNames(final @NotNull String metricName) {
        this.metricName = metricName;
    }

    /**
     * Returns the dotted name the metric is registered under, e.g. "client-events.byte.count" for
     * CLIENT_EVENTS_BYTE_COUNT.
     */
    public @NotNull String metricName() {
        return metricName;
    }
}
