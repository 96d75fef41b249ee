/*
 * Checks the system statistics tab: that it first shows the snapshot it was built with and that
 * setStats rewrites its labels and hides or shows the CPU row. A second test puts the dashboard in
 * a test UI and checks that a poll brings in a counter change made after the UI showed it.
 */
package app.dashboard;

import bootstrap.NodeModule;
import com.codahale.metrics.MetricRegistry;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.vaadin.ui.Component;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import org.junit.jupiter.api.Test;
import statistics.SystemStatistics;
import system.SystemInfoProvider;
import ui.StatsFormatter;
import ui.TestUi;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ui.TestUi.texts;

class SystemStatsTabTest {

    @Test
    void showsTheSnapshotAndSetStatsRewritesIt() {
        final SystemStatistics snapshot = Guice.createInjector(new NodeModule())
                .getInstance(SystemInfoProvider.class).getSystemStatistics();
        final SystemStatsTab tab = new SystemStatsTab(snapshot, NumberFormat.getIntegerInstance(Locale.US));

        // The labels include the snapshot's hostname, version, CPU text and running-since text,
        // along with the literal "0" and "0 B/s".
        assertTrue(texts(tab).containsAll(List.of(snapshot.getHostname(), snapshot.getVersion(), "0", "0 B/s",
                snapshot.getCpuUsage() + "% (" + snapshot.getAvailableCores() + " cores)",
                StatsFormatter.formatRunningSince(snapshot.getRunningSince()))));

        tab.setStats(stats(37));
        // Sizes are formatted from the bytes in stats: 512L << 20 shows as "512.0 MB", 1536 as
        // "1.5 KB", and the US integer format gives "1,234,567".
        assertTrue(texts(tab).containsAll(List.of("37% (8 cores)", "512.0 MB / 2.0 GB", "1.5 KB / 3.0 KB", "1,234,567", "42",
                "2.0", "other-host", "1.0 MB", "2.0 KB", "10 B/s", "20 B/s")), texts(tab).toString());
        assertTrue(cpuRow(tab).isVisible());

        // A negative CPU value hides the CPU row, and a later valid value shows it again.
        tab.setStats(stats(-1));
        assertFalse(cpuRow(tab).isVisible());
        tab.setStats(stats(5));
        assertTrue(cpuRow(tab).isVisible());
    }

    @Test
    void eachPollOfTheUiGivesTheDashboardAFreshSnapshot() throws Exception {
        final Injector injector = Guice.createInjector(new NodeModule());
        final DashboardView dashboard = injector.getInstance(DashboardView.class);
        final UI ui = TestUi.create();
        // The session stays locked while the test changes the UI and polls; the finally block
        // releases it even when an assertion fails.
        ui.getSession().lock();
        try {
            ui.setContent(dashboard);
            injector.getInstance(MetricRegistry.class).counter(SystemInfoProvider.INCOMING_PUBLISHES).inc(12);
            // The counter changed after the content was set, so before a poll the dashboard still
            // shows the old value.
            assertFalse(texts(dashboard).contains("12"));

            TestUi.poll(ui);
            assertTrue(texts(dashboard).contains("12"));
        } finally {
            ui.getSession().unlock();
        }
    }

    private static SystemStatistics stats(final int cpu) {
        return new SystemStatistics(cpu, 8, 512L << 20, 2L << 30, 1536, 3072, 0, "2.0", "other-host",
                1_234_567, 42, 1 << 20, 2048, 10, 20);
    }

    private static Component cpuRow(final SystemStatsTab tab) {
        // The CPU row is the first child of the tab's first component, a vertical layout.
        return ((VerticalLayout) tab.getComponent(0)).getComponent(0);
    }
}
