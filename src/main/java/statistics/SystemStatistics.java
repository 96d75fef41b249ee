/*
 * Carries one immutable snapshot of the node's load, memory, disk, version, host and MQTT traffic
 * figures, filled once through the constructor and read through getters. SystemInfoProvider builds
 * it on demand; nothing here recomputes or checks the values.
 */
package statistics;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * A snapshot of this JVM and host for the dashboard. The CPU usage is a percentage, -1 when none is
 * available; the running-since time is in epoch milliseconds; volumes are bytes, traffic is bytes
 * per second.
 */
public class SystemStatistics {

    /**
     * From 0 to 100 when SystemInfoProvider can read the load, rounded from a fraction, so 0.237
     * becomes 24.
     */
    private final int cpuUsage;
    private final int availableCores;
    /**
     * Heap bytes in use: the heap allocated so far minus its free part, so it can sit far below
     * maxMemory.
     */
    private final long usedMemory;
    private final long maxMemory;
    /**
     * Measured on the volume holding the configured home folder; used counts everything not usable
     * by this JVM, so it can exceed what files alone take.
     */
    private final long usedDiskSpace;
    private final long maxDiskSpace;
    private final long runningSince;
    private final @NotNull String version;
    private final @NotNull String hostname;
    /**
     * Running totals from the listener's counters and meters, not rates.
     */
    private final long totalInboundPublishes;
    private final long totalOutboundPublishes;
    private final long totalInboundVolume;
    private final long totalOutboundVolume;
    /**
     * One-minute moving averages of bytes read and written per second, rounded to whole bytes.
     */
    private final long inboundTraffic;
    private final long outboundTraffic;

    /**
     * Takes fifteen positional arguments, many of them long; swapping two neighbours, such as the
     * inbound and outbound counts, still compiles, so keep the order in step with
     * SystemInfoProvider.
     */
    public SystemStatistics(
            final int cpuUsage,
            final int availableCores,
            final long usedMemory,
            final long maxMemory,
            final long usedDiskSpace,
            final long maxDiskSpace,
            final long runningSince,
            final @NotNull String version,
            final @NotNull String hostname,
            final long totalInboundPublishes,
            final long totalOutboundPublishes,
            final long totalInboundVolume,
            final long totalOutboundVolume,
            final long inboundTraffic,
            final long outboundTraffic) {
        this.cpuUsage = cpuUsage;
        this.availableCores = availableCores;
        this.usedMemory = usedMemory;
        this.maxMemory = maxMemory;
        this.usedDiskSpace = usedDiskSpace;
        this.maxDiskSpace = maxDiskSpace;
        this.runningSince = runningSince;
        this.version = version;
        this.hostname = hostname;
        this.totalInboundPublishes = totalInboundPublishes;
        this.totalOutboundPublishes = totalOutboundPublishes;
        this.totalInboundVolume = totalInboundVolume;
        this.totalOutboundVolume = totalOutboundVolume;
        this.inboundTraffic = inboundTraffic;
        this.outboundTraffic = outboundTraffic;
    }

    public int getCpuUsage() {
        return cpuUsage;
    }

    public int getAvailableCores() {
        return availableCores;
    }

    public long getUsedMemory() {
        return usedMemory;
    }

    public long getMaxMemory() {
        return maxMemory;
    }

    public long getUsedDiskSpace() {
        return usedDiskSpace;
    }

    public long getMaxDiskSpace() {
        return maxDiskSpace;
    }

    public long getRunningSince() {
        return runningSince;
    }

    public @NotNull String getVersion() {
        return version;
    }

    public @NotNull String getHostname() {
        return hostname;
    }

    public long getTotalInboundPublishes() {
        return totalInboundPublishes;
    }

    public long getTotalOutboundPublishes() {
        return totalOutboundPublishes;
    }

    public long getTotalInboundVolume() {
        return totalInboundVolume;
    }

    public long getTotalOutboundVolume() {
        return totalOutboundVolume;
    }

    public long getInboundTraffic() {
        return inboundTraffic;
    }

    public long getOutboundTraffic() {
        return outboundTraffic;
    }
}
