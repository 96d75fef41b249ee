/*
 * Builds a fresh SystemStatistics on each call from the JVM's management beans, the Runtime, the
 * volume of the configured home folder and the metric registry. Publish counts and byte meters are
 * looked up by the names below, so they only move if the MQTT listener records under exactly these
 * names.
 */
package system;

import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricRegistry;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import configuration.ConfigProperties;
import statistics.SystemStatistics;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads this JVM and host: its cores, and the snapshot the dashboard shows. Message and traffic
 * figures are the metrics that the MQTT listener raises.
 */
@Singleton
public class SystemInfoProvider {

    public static final String INCOMING_PUBLISHES = "nimbus.messages.incoming.publish.count";
    public static final String OUTGOING_PUBLISHES = "nimbus.messages.outgoing.publish.count";
    public static final String BYTES_READ = "nimbus.networking.bytes.read";
    public static final String BYTES_WRITTEN = "nimbus.networking.bytes.written";

    private final @NotNull ConfigProperties configProperties;
    private final @NotNull MetricRegistry metricRegistry;

    @Inject
    public SystemInfoProvider(final @NotNull ConfigProperties configProperties, final @NotNull MetricRegistry metricRegistry) {
        this.configProperties = configProperties;
        this.metricRegistry = metricRegistry;
    }

    public int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public @NotNull SystemStatistics getSystemStatistics() {
        final OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        // Only the com.sun bean offers getCpuLoad, which reports a negative value when the load is
        // unknown; the -1 here covers other beans, so both cases end up as -1 below.
        final double cpuLoad = os instanceof com.sun.management.OperatingSystemMXBean ?
                ((com.sun.management.OperatingSystemMXBean) os).getCpuLoad() : -1;
        final Runtime runtime = Runtime.getRuntime();
        final File home = configProperties.getHomeFolder();
        // MetricRegistry.meter and counter return the existing metric or register a new one, so a
        // name not yet used reads as zero instead of failing.
        final Meter read = metricRegistry.meter(BYTES_READ);
        final Meter written = metricRegistry.meter(BYTES_WRITTEN);
        // CPU goes from fraction to percent, so 0.237 gives 24; disk used is total minus usable
        // space, so a 100 GB volume with 40 GB usable reports 60 GB.
        return new SystemStatistics(
                cpuLoad < 0 ? -1 : (int) Math.round(cpuLoad * 100),
                getCpuCores(),
                runtime.totalMemory() - runtime.freeMemory(),
                runtime.maxMemory(),
                home.getTotalSpace() - home.getUsableSpace(),
                home.getTotalSpace(),
                ManagementFactory.getRuntimeMXBean().getStartTime(),
                SystemInfo.VERSION,
                getHostname(),
                metricRegistry.counter(INCOMING_PUBLISHES).getCount(),
                metricRegistry.counter(OUTGOING_PUBLISHES).getCount(),
                read.getCount(),
                written.getCount(),
                Math.round(read.getOneMinuteRate()),
                Math.round(written.getOneMinuteRate()));
    }

    private static @NotNull String getHostname() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (final UnknownHostException e) {
            // Falls back so that a host without a resolvable name still yields a snapshot.
            return "unknown";
        }
    }
}
