/*
 * Shows a title and a SystemStatsTab. The constructor seeds the tab with one snapshot, and each
 * poll of the UI the view is attached to replaces it with a fresh one.
 */
package app.dashboard;

import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.vaadin.navigator.View;
import com.vaadin.shared.Registration;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import system.SystemInfoProvider;

import java.text.NumberFormat;

import javax.inject.Inject;

/**
 * The dashboard: the {@link SystemStatsTab}, given a fresh snapshot on each poll of its UI.
 */
public class DashboardView extends VerticalLayout implements View {

    public static final String DASHBOARD_VIEW_NAME = "Dashboard";
    public static final String DASHBOARD_CAPTION = "Dashboard";
    public static final String DASHBOARD_MENU_ID = "dashboard-menu-entry";

    private final @NotNull SystemInfoProvider systemInfoProvider;
    private final @NotNull SystemStatsTab statsTab;
    private Registration pollRegistration;

    @Inject
    public DashboardView(final @NotNull SystemInfoProvider systemInfoProvider) {
        this.systemInfoProvider = systemInfoProvider;
        // The tab gets an integer format of the default locale for its numbers.
        statsTab = new SystemStatsTab(systemInfoProvider.getSystemStatistics(), NumberFormat.getIntegerInstance());
        final Label title = new Label(DASHBOARD_CAPTION);
        title.setStyleName("hmq-title");
        addComponents(title, statsTab);
    }

    @Override
    public void attach() {
        super.attach();
        // The listener is added on attach, because getUI() is set only once the view is attached.
        // The registration is kept so that detach can remove it.
        pollRegistration = getUI().addPollListener(event -> statsTab.setStats(systemInfoProvider.getSystemStatistics()));
    }

    @Override
    public void detach() {
        // Removing the listener first stops the old UI's polls from refreshing a detached view.
        // This relies on attach having run, since pollRegistration is set there.
        pollRegistration.remove();
        super.detach();
    }
}
