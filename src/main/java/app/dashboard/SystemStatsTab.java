/*
 * Shows a three-column snapshot of a SystemStatistics object: resource usage with progress bars on
 * the left, message counts and host details in the middle, and data volumes and traffic rates on
 * the right. The constructor builds every column once. Each column builder creates its value
 * labels and fills them straight away through the matching update method. setStats later swaps in
 * a new snapshot and reruns the three update methods. Those methods only rewrite label text, bar
 * values, bar styles and CPU-row visibility on the existing components.
 */
package app.dashboard;

import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.ProgressBar;
import com.vaadin.ui.VerticalLayout;

import layouts.StyledHorizontalLayout;
import layouts.StyledVerticalLayout;
import statistics.SystemStatistics;
import ui.StatsFormatter;

import java.text.NumberFormat;

class SystemStatsTab extends HorizontalLayout {

    /**
     * Formats the publish-message counts in the middle column; the caller supplies it, so grouping
     * and locale follow its setup.
     */
    private final NumberFormat numberFormat;

    /**
     * Snapshot read by every update method; setStats replaces it wholesale, and it must be
     * non-null before buildLayout runs.
     */
    private SystemStatistics stats;

    // Left Column
    private ProgressBar cpuBar;
    private ProgressBar memoryBar;
    private ProgressBar diskBar;
    /**
     * Kept as a field, unlike the memory and disk rows, because updateResourceLabels hides or
     * shows it on every refresh.
     */
    private HorizontalLayout cpuRow;
    private Label cpuValue;
    private Label memoryValue;
    private Label diskValue;

    // Middle Column
    private Label inboundMessagesValue;
    private Label outboundMessagesValue;
    private Label versionValue;
    private Label hostnameValue;

    // Right Column
    private Label inboundVolumeValue;
    private Label outboundVolumeValue;
    private Label inboundTrafficValue;
    private Label outboundTrafficValue;

    /**
     * buildLayout reads stats through the update methods, so both fields are assigned before it is
     * called.
     */
    SystemStatsTab(final SystemStatistics stats, final NumberFormat numberFormat) {
        this.stats = stats;
        this.numberFormat = numberFormat;

        buildLayout();
    }

    private void buildLayout() {
        setSizeFull();
        setSpacing(true);
        setMargin(true);
        setStyleName("hmq-dashboard-stat-tab");

        final VerticalLayout left = createLeftColumn();
        final VerticalLayout middle = createMiddleColumn();
        final VerticalLayout right = createRightColumn();

        addComponents(left, middle, right);
        // The three ratios add up to 1.0, splitting spare width 40/34/26 percent from left to
        // right.
        setExpandRatio(left, 0.4f);
        setExpandRatio(middle, 0.34f);
        setExpandRatio(right, 0.26f);
    }

    /**
     * Only refreshes existing components, so it relies on buildLayout having created every value
     * label, which the constructor guarantees. The running-since label is set once in
     * createLeftColumn and is not touched here.
     */
    void setStats(final SystemStatistics stats) {
        this.stats = stats;
        updateResourceLabels();
        updateMessageLabels();
        updateVolumeLabels();
    }

    private VerticalLayout createRightColumn() {
        final VerticalLayout right = new StyledVerticalLayout();
        right.setStyleName("hmq-dashboard-stat-tab-right");

        final Label inboundVolume = new Label("Total Inbound Volume");
        final Label outboundVolume = new Label("Total Outbound Volume");
        final Label inboundTraffic = new Label("Inbound Network Traffic");
        final Label outboundTraffic = new Label("Outbound Network Traffic");

        inboundVolume.setStyleName("hmq-key");
        outboundVolume.setStyleName("hmq-key");
        inboundTraffic.setStyleName("hmq-key");
        outboundTraffic.setStyleName("hmq-key");

        inboundVolumeValue = new Label();
        outboundVolumeValue = new Label();
        inboundTrafficValue = new Label();
        outboundTrafficValue = new Label();

        inboundVolumeValue.setStyleName("hmq-value");
        outboundVolumeValue.setStyleName("hmq-value");
        inboundTrafficValue.setStyleName("hmq-value");
        outboundTrafficValue.setStyleName("hmq-value");

        // Must come after the four value labels above exist, since updateVolumeLabels writes into
        // them.
        updateVolumeLabels();

        right.addComponents(inboundVolume, inboundVolumeValue, outboundVolume, outboundVolumeValue);
        right.addComponents(inboundTraffic, inboundTrafficValue, outboundTraffic, outboundTrafficValue);

        return right;
    }

    /**
     * Byte totals and per-second rates all go through StatsFormatter.formatBytes; the two rates
     * differ only by the appended "/s" suffix.
     */
    private void updateVolumeLabels() {
        final String totalInboundValue = StatsFormatter.formatBytes(stats.getTotalInboundVolume());
        final String totalOutboundValue = StatsFormatter.formatBytes(stats.getTotalOutboundVolume());
        final String inboundNetworkTraffic = StatsFormatter.formatBytes(stats.getInboundTraffic()) + "/s";
        final String outboundNetworkTraffic = StatsFormatter.formatBytes(stats.getOutboundTraffic()) + "/s";

        inboundVolumeValue.setValue(totalInboundValue);
        outboundVolumeValue.setValue(totalOutboundValue);
        inboundTrafficValue.setValue(inboundNetworkTraffic);
        outboundTrafficValue.setValue(outboundNetworkTraffic);
    }

    private VerticalLayout createMiddleColumn() {
        final VerticalLayout middle = new StyledVerticalLayout();
        middle.setStyleName("hmq-dashboard-stat-tab-middle");

        final Label inboundMessages = new Label("Total Inbound Publish Messages");
        final Label outboundMessages = new Label("Total Outbound Publish Messages");
        final Label version = new Label("Nimbus Version");
        final Label hostname = new Label("Hostname");

        inboundMessages.setStyleName("hmq-key");
        outboundMessages.setStyleName("hmq-key");
        version.setStyleName("hmq-key");
        hostname.setStyleName("hmq-key");

        inboundMessagesValue = new Label();
        outboundMessagesValue = new Label();
        versionValue = new Label();
        hostnameValue = new Label();

        inboundMessagesValue.setStyleName("hmq-value");
        outboundMessagesValue.setStyleName("hmq-value");
        versionValue.setStyleName("hmq-value");
        hostnameValue.setStyleName("hmq-value");

        // Fills the four value labels just created; calling it any earlier would hit unassigned
        // fields.
        updateMessageLabels();

        middle.addComponents(inboundMessages, inboundMessagesValue, outboundMessages, outboundMessagesValue);
        middle.addComponents(version, versionValue, hostname, hostnameValue);

        return middle;
    }

    /**
     * The two counts use the injected NumberFormat, while version and hostname are copied as
     * given.
     */
    private void updateMessageLabels() {
        final String totalInboundMessages = numberFormat.format(stats.getTotalInboundPublishes());
        final String totalOutboundMessages = numberFormat.format(stats.getTotalOutboundPublishes());

        inboundMessagesValue.setValue(totalInboundMessages);
        outboundMessagesValue.setValue(totalOutboundMessages);

        versionValue.setValue(stats.getVersion());
        hostnameValue.setValue(stats.getHostname());
    }

    private VerticalLayout createLeftColumn() {
        final VerticalLayout left = new StyledVerticalLayout();
        left.setStyleName("hmq-dashboard-stat-tab-left");

        // cpuRow is the field so updateResourceLabels can toggle it; the memory and disk rows stay
        // local because they are always visible.
        cpuRow = new StyledHorizontalLayout();
        cpuRow.setSizeFull();
        final HorizontalLayout memoryRow = new StyledHorizontalLayout();
        memoryRow.setSizeFull();
        final HorizontalLayout diskRow = new StyledHorizontalLayout();
        diskRow.setSizeFull();

        cpuRow.setStyleName("hmq-key");
        memoryRow.setStyleName("hmq-key");
        diskRow.setStyleName("hmq-key");

        final Label cpu = new Label("CPU");
        final Label memory = new Label("JVM Memory");
        final Label diskSpace = new Label("Disk Space");
        final Label runningSince = new Label("Running Since");

        cpu.setStyleName("hmq-key");
        memory.setStyleName("hmq-key");
        diskSpace.setStyleName("hmq-key");
        runningSince.setStyleName("hmq-key");

        cpuBar = new ProgressBar();
        memoryBar = new ProgressBar();
        diskBar = new ProgressBar();

        cpuValue = new Label();
        memoryValue = new Label();
        diskValue = new Label();

        // Formatted once at build time; no update method rewrites this label, so it keeps its
        // initial text across setStats calls.
        final Label uptime = new Label(StatsFormatter.formatRunningSince(stats.getRunningSince()));

        cpuValue.setStyleName("hmq-value");
        memoryValue.setStyleName("hmq-value");
        diskValue.setStyleName("hmq-value");
        uptime.setStyleName("hmq-value");

        // Sets the bar values before the check below reads cpuBar.getValue().
        updateResourceLabels();

        cpuRow.addComponents(cpu, cpuBar);
        // In each row the key label takes 30 percent of the width and the bar 70 percent.
        cpuRow.setExpandRatio(cpu, 0.3f);
        cpuRow.setExpandRatio(cpuBar, 0.7f);
        memoryRow.addComponents(memory, memoryBar);
        memoryRow.setExpandRatio(memory, 0.3f);
        memoryRow.setExpandRatio(memoryBar, 0.7f);
        diskRow.addComponents(diskSpace, diskBar);
        diskRow.setExpandRatio(diskSpace, 0.3f);
        diskRow.setExpandRatio(diskBar, 0.7f);

        // a CPU value of -1 % means no CPU usage is available
        if (cpuBar.getValue() == -0.01f) {
            // updateResourceLabels stores cpu / 100f in the bar, so a CPU reading of -1 arrives
            // here as -0.01f and both the row and its value label are hidden.
            cpuRow.setVisible(false);
            cpuValue.setVisible(false);
        }

        // This is the on-screen order: each key row is followed by its value label, and the
        // running-since pair comes last.
        left.addComponents(cpuRow, cpuValue, memoryRow, memoryValue, diskRow, diskValue, runningSince, uptime);

        return left;
    }

    /**
     * Gathers CPU, memory and disk figures, writes the text labels and bar fractions, then styles
     * each bar by its fraction through StatsFormatter.styleProgressBar.
     */
    private void updateResourceLabels() {
        final int cpu = stats.getCpuUsage();
        final int availableCores = stats.getAvailableCores();

        final long usedMemory = stats.getUsedMemory();
        final long maxMemory = stats.getMaxMemory();
        final String usedMemoryFormatted = StatsFormatter.formatBytes(usedMemory);
        final String maxMemoryFormatted = StatsFormatter.formatBytes(maxMemory);

        final long diskUsed = stats.getUsedDiskSpace();
        final long maxDiskSpace = stats.getMaxDiskSpace();
        final String diskUsedFormatted = StatsFormatter.formatBytes(diskUsed);
        final String maxDiskSpaceFormatted = StatsFormatter.formatBytes(maxDiskSpace);

        // For example, cpu 42 with 8 cores reads "42% (8 cores)".
        cpuValue.setValue(cpu + "% (" + availableCores + " cores)");
        memoryValue.setValue(usedMemoryFormatted + " / " + maxMemoryFormatted);
        diskValue.setValue(diskUsedFormatted + " / " + maxDiskSpaceFormatted);

        // Bars take a fraction: cpu 42 gives 0.42, and 512 MiB used of 1024 MiB gives a memory
        // ratio of 0.5.
        final float cpuRatio = cpu / 100f;
        final float memoryRatio = (float) usedMemory / maxMemory;
        final float diskRatio = (float) diskUsed / maxDiskSpace;

        cpuBar.setValue(cpuRatio);
        memoryBar.setValue(memoryRatio);
        diskBar.setValue(diskRatio);

        // A negative CPU reading hides the CPU row and its value, while any value from 0 up shows
        // them again, so a later snapshot can restore them.
        cpuRow.setVisible(cpu >= 0);
        cpuValue.setVisible(cpu >= 0);

        // Styling follows the same ratios just set on the bars.
        StatsFormatter.styleProgressBar(cpuBar, cpuRatio);
        StatsFormatter.styleProgressBar(memoryBar, memoryRatio);
        StatsFormatter.styleProgressBar(diskBar, diskRatio);
    }
}
