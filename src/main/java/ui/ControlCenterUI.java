/*
 * Builds the page for each browser session: it signs the session in, puts a two-button side menu
 * beside a view area that takes the remaining width, and registers the navigator's views. The
 * dashboard is also registered under the empty name, so the bare address opens it, and any unknown
 * name shows ErrorView. The UI then polls every two seconds, so changes that background threads
 * make through ui.access reach the browser without a user action.
 */
package ui;

import app.dashboard.DashboardView;
import app.license.LicenseView;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.vaadin.annotations.Theme;
import com.vaadin.annotations.Title;
import com.vaadin.navigator.Navigator;
import com.vaadin.server.Resource;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.Button;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.themes.ValoTheme;
import icons.Icons;
import user.UserContext;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The control center in the browser: a menu beside the navigator's views. The UI polls, which
 * refreshes the dashboard and brings in content that views load in the background.
 */
@Theme(ValoTheme.THEME_NAME)
@Title("Nimbus Control Center")
public class ControlCenterUI extends UI {

    /**
     * Milliseconds between client polls; a lower value refreshes the dashboard sooner at the cost
     * of more requests.
     */
    static final int POLL_INTERVAL_MILLIS = 2000;

    private final @NotNull UserContext userContext;
    private final @NotNull Provider<LicenseView> licenseViews;
    private final @NotNull Provider<DashboardView> dashboardViews;

    @Inject
    public ControlCenterUI(
            final @NotNull UserContext userContext,
            final @NotNull Provider<LicenseView> licenseViews,
            final @NotNull Provider<DashboardView> dashboardViews) {
        this.userContext = userContext;
        this.licenseViews = licenseViews;
        this.dashboardViews = dashboardViews;
    }

    @Override
    protected void init(final @NotNull VaadinRequest request) {
        // Runs before any view is built, so views that read the session's user find it set; Vaadin
        // holds the session lock during init, which meets signIn's precondition.
        userContext.signIn(getSession());

        final Label brand = new Label("Nimbus");
        brand.setStyleName(ValoTheme.MENU_TITLE);
        // The menu shows the title label first, then the dashboard and license buttons in this
        // order.
        final CssLayout menu = new CssLayout(brand,
                menuItem(DashboardView.DASHBOARD_CAPTION, Icons.DASHBOARD, DashboardView.DASHBOARD_MENU_ID, DashboardView.DASHBOARD_VIEW_NAME),
                menuItem(LicenseView.LICENSE_CAPTION, LicenseView.LICENSE_ICON, LicenseView.LICENSE_MENU_ID, LicenseView.LICENSE_VIEW_NAME));
        menu.setStyleName(ValoTheme.MENU_ROOT);
        menu.setHeight("100%");

        final CssLayout viewArea = new CssLayout();
        viewArea.setSizeFull();
        final HorizontalLayout root = new HorizontalLayout(menu, viewArea);
        root.setSizeFull();
        root.setSpacing(false);
        // Ratio 1 gives all width left over to the view area, while the menu keeps only the width
        // it needs.
        root.setExpandRatio(viewArea, 1);
        setContent(root);

        // Binding the navigator to viewArea rather than the whole UI keeps the menu in place while
        // views change.
        final Navigator navigator = new Navigator(this, viewArea);
        // One dashboard instance serves both names, so the bare address and the dashboard name
        // show the same view and state.
        final DashboardView dashboard = dashboardViews.get();
        navigator.addView("", dashboard);
        navigator.addView(DashboardView.DASHBOARD_VIEW_NAME, dashboard);
        navigator.addView(LicenseView.LICENSE_VIEW_NAME, licenseViews.get());
        // Registered by class, so the navigator creates an ErrorView when this name is opened;
        // ViewContext.showError navigates to this name.
        navigator.addView(ViewContext.ERROR_VIEW_NAME, ErrorView.class);
        navigator.setErrorView(ErrorView.class);
        // Set last, after all content and views exist.
        setPollInterval(POLL_INTERVAL_MILLIS);
    }

    private @NotNull Button menuItem(
            final @NotNull String caption,
            final @NotNull Resource icon,
            final @NotNull String id,
            final @NotNull String viewName) {
        // getNavigator() is read on each click, not when the button is built; the navigator only
        // exists once init has created it, which happens before any click.
        final Button item = new Button(caption, event -> getNavigator().navigateTo(viewName));
        item.setIcon(icon);
        // The id comes from each view's constant, giving every menu button a fixed id.
        item.setId(id);
        item.setPrimaryStyleName(ValoTheme.MENU_ITEM);
        return item;
    }
}
