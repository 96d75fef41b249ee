package metrics;

import com.codahale.metrics.MetricRegistry;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the node's live figures from the metric registry: the open MQTT connections, a counter
 * that the MQTT listener raises and lowers.
 */
@Singleton
public class TimeProvider {

    public static final String CONNECTIONS_CURRENT = "nimbus.networking.connections.current";

    private final @NotNull MetricRegistry metricRegistry;

    @Inject
    public TimeProvider(final @NotNull MetricRegistry metricRegistry) {
        this.metricRegistry = metricRegistry;
    }

    public long getConnectionCount() {
        return metricRegistry.counter(CONNECTIONS_CURRENT).getCount();
    }
}
