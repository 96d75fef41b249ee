/*
 * Tests the license page by building a Guice injector from NodeModule, optionally with a stub
 * LicenseProvider and a preset current-connections counter, and then navigating a Vaadin Navigator
 * to the view while holding the session lock. show stores the UI and session in fields and leaves
 * the session locked, so the assertions run under the lock and unlock releases it after each test.
 * The tests check the alert box's style and message, the border style of the license info layout,
 * where the user is sent without permission, and the order of the license panels in the content
 * layout.
 */
package app.license;

import bootstrap.NodeModule;
import com.codahale.metrics.MetricRegistry;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.util.Modules;
import com.vaadin.navigator.NavigationStateManager;
import com.vaadin.navigator.Navigator;
import com.vaadin.navigator.ViewDisplay;
import com.vaadin.server.VaadinSession;
import com.vaadin.ui.UI;
import components.AlertLevel;
import concurrent.ServiceExecutor;
import licensing.LicenseInfo;
import metrics.TimeProvider;
import model.LicenseType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import providers.LicenseProvider;
import ui.ErrorView;
import ui.TestUi;
import ui.ViewContext;
import user.UserContext;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ui.TestUi.texts;

class LicenseViewTest {

    /**
     * Taken once, so every date in statusCases, license and owned is measured from the same
     * instant; the view reads the clock a little later, which is why the ten-day row adds an hour
     * of margin.
     */
    private static final LocalDateTime NOW = LocalDateTime.now();

    /**
     * Set by each call to show; tests read its navigator and content after navigation.
     */
    private UI ui;
    /**
     * Locked again at the end of show and released by unlock, so every test must call show before
     * unlock runs or session is still null.
     */
    private VaadinSession session;

    @AfterEach
    void unlock() {
        // Releases the lock that show takes last.
        session.unlock();
    }

    @Test
    void evaluationLicenseShowsItsWarning() throws Exception {
        // With a null provider the module's own LicenseProvider binding stays in place, and that
        // default is what yields the evaluation warning checked below.
        final LicenseView view = show(injector(null, 0), true);

        assertTrue(view.getAlertBox().getStyleName().contains(AlertLevel.WARN.getStyleName()));
        assertTrue(view.getAlertBox().getMessageLabel().getValue().contains("Using evaluation license, restricted to <font>25</font>"));
        // The warning level also shows on the info layout's border, not only on the alert box.
        assertTrue(view.licenseInfoLayout.getStyleName().contains("hmq-warning-border"));
        // BaseView put the loaded content in the loading layout's place.
        assertEquals(LicenseView.LICENSE_VIEW_NAME, view.getComponent(1).getId());
        // The evaluation case gets no inactive-licenses section.
        assertFalse(texts(view).contains("Inactive Licenses"));
    }

    @Test
    void userWithoutPermissionIsSentToTheErrorView() throws Exception {
        // signedIn false skips UserContext.signIn, so entering the view must reroute to the error
        // view.
        show(injector(null, 0), false);

        // The state comes from the in-memory NavigationStateManager in show, which records
        // whatever navigateTo last set.
        assertEquals(ViewContext.ERROR_VIEW_NAME, ui.getNavigator().getState());
        // The ViewDisplay in show replaces the UI content with each shown view, so the content is
        // the ErrorView instance the navigator created from its class.
        assertInstanceOf(ErrorView.class, ui.getContent());
    }

    /**
     * Each row gives the license, the current connection count, the expected alert level and a
     * fragment of the message. Later rows keep the earlier checks passing (valid dates, no
     * connections) so only one condition trips. The last row trips none and expects no alert.
     */
    static Stream<Arguments> statusCases() {
        // Maximum 100, warning at 80, support running a year ahead: the baseline where no
        // connection or support check fires.
        final LicenseInfo.ConnectionLimits supported = limits(100, 80, NOW.plusYears(1));
        // Example for the first row: 85 connections lie between the warning value 80 and the
        // maximum 100, so the near-limit error is expected, citing 85 of 100. The second row sets
        // warning 0 and uses 100 connections to hit the maximum itself. The CPU row's CpuLimits of
        // 0 gives the exceeded-core message.
        return Stream.of(
                Arguments.of(license(LicenseType.CONNECTION_LIMITED, NOW.minusYears(1), NOW.plusYears(1), supported), 85,
                        AlertLevel.ERROR, "You will reach your maximum connection limit soon. (<font>85</font> of <font>100</font>"),
                Arguments.of(license(LicenseType.CONNECTION_LIMITED, NOW.minusYears(1), NOW.plusYears(1), limits(100, 0, NOW.plusYears(1))), 100,
                        AlertLevel.ERROR, "You have reached your maximum connection limit."),
                Arguments.of(license(LicenseType.CPU_LIMITED, NOW.minusYears(1), NOW.plusYears(1), null), 0,
                        AlertLevel.ERROR, "You have exceeded your maximum CPU core limit."),
                Arguments.of(license(LicenseType.CONNECTION_LIMITED, NOW.minusYears(1), NOW.minusDays(1), supported), 0,
                        AlertLevel.ERROR, "This license is expired."),
                Arguments.of(license(LicenseType.CONNECTION_LIMITED, NOW.minusYears(1), NOW.plusDays(10).plusHours(1), supported), 0,
                        AlertLevel.WARN, "This license will expire in <font>10</font> days."),
                Arguments.of(license(LicenseType.CONNECTION_LIMITED, NOW.plusDays(2), NOW.plusYears(1), supported), 0,
                        AlertLevel.ERROR, "This license is not valid yet."),
                Arguments.of(license(LicenseType.CONNECTION_LIMITED, NOW.minusYears(1), NOW.plusYears(1), limits(100, 80, NOW.minusDays(2))), 0,
                        AlertLevel.ERROR, "for a renewal of the software & support subscription or downgrade"),
                Arguments.of(license(LicenseType.CONNECTION_LIMITED, NOW.minusYears(1), NOW.plusYears(1), limits(100, 80, NOW.plusDays(10))), 0,
                        AlertLevel.WARN, "for a renewal of the software & support subscription soon"),
                Arguments.of(license(LicenseType.CONNECTION_LIMITED, NOW.minusYears(1), NOW.plusYears(1), supported), 0,
                        null, ""));
    }

    @ParameterizedTest
    @MethodSource("statusCases")
    void updateStatusSetsTheAlertOfTheFirstMatchingCheck(
            final LicenseInfo license, final long connections, final AlertLevel level, final String message) throws Exception {
        // Empty license lists, so only the active license is rendered.
        final LicenseView view = show(injector(provider(license, List.of(), List.of()), connections), true);

        // A null level marks the row where no check matches; its empty message is not used.
        if (level == null) {
            assertFalse(view.getAlertBox().isVisible());
            // With no alert, the border takes the good style instead of a warning one.
            assertTrue(view.licenseInfoLayout.getStyleName().contains("hmq-good-border"));
        } else {
            assertTrue(view.getAlertBox().getStyleName().contains(level.getStyleName()));
            // The second argument prints the actual label text if the fragment is missing.
            assertTrue(view.getAlertBox().getMessageLabel().getValue().contains(message), view.getAlertBox().getMessageLabel().getValue());
        }
    }

    @Test
    void inactiveAndExpiredLicensesFollowTheActiveOne() throws Exception {
        final LicenseInfo.ConnectionLimits supported = limits(100, 80, NOW.plusYears(1));
        // owned gives each license its own owner and a file name of owner plus ".lic", so the
        // panels can be told apart by text.
        final LicenseInfo active = owned("Owner A", NOW.plusYears(1), supported);
        // A warning value of 0 here sets this license apart from the active one.
        final LicenseInfo inactive = owned("Owner B", NOW.plusYears(1), limits(50, 0, NOW.plusYears(1)));
        // Expired three days before NOW, and supplied through getExpiredLicenses.
        final LicenseInfo expired = owned("Owner C", NOW.minusDays(3), supported);
        // The active license is also in getLicenses; the single "Owner A.lic" expected below shows
        // the view does not list it a second time among the inactive ones.
        final LicenseView view = show(injector(provider(active, List.of(active, inactive), List.of(expired)), 0), true);

        // texts returns the component texts in layout order, so list positions reflect display
        // order.
        final List<String> texts = texts(view.getContentLayout());
        // Order expected is active, then inactive, then expired.
        assertEquals(List.of("Owner A.lic", "Owner B.lic", "Owner C.lic"),
                texts.stream().filter(text -> text.endsWith(".lic")).toList());
        // The "Inactive Licenses" heading must sit after the active panel and before the first
        // inactive one.
        assertTrue(texts.indexOf("Inactive Licenses") > texts.indexOf("Owner A"));
        assertTrue(texts.indexOf("Inactive Licenses") < texts.indexOf("Owner B"));
    }

    /** Enters the view as a request would, holding the session's lock, then lets the UI's access tasks run. */
    private LicenseView show(final Injector injector, final boolean signedIn) throws Exception {
        // A fresh UI and session per call, kept in the fields for the assertions and for unlock.
        ui = TestUi.create();
        session = ui.getSession();
        // The view is created before the lock is taken; only navigation and sign-in run under it.
        final LicenseView view = injector.getInstance(LicenseView.class);
        // Vaadin expects session state to be touched under the session lock, as it would be during
        // a request.
        session.lock();
        try {
            // Makes UI.getCurrent() return this UI on this thread while the view enters.
            UI.setCurrent(ui);
            if (signedIn) {
                // Signing in happens before navigation, so the view's permission check sees the
                // user.
                injector.getInstance(UserContext.class).signIn(session);
            }
            // A state manager that only keeps the state in a field replaces URL handling, and the
            // ViewDisplay puts each entered view's component into the UI.
            final Navigator navigator = new Navigator(ui, new NavigationStateManager() {
                private String state = "";

                @Override
                public String getState() {
                    return state;
                }

                @Override
                public void setState(final String newState) {
                    state = newState;
                }

                @Override
                public void setNavigator(final Navigator navigator) {
                }
            }, (ViewDisplay) shown -> ui.setContent(shown.getViewComponent()));
            // The view is registered as an instance so the test inspects the same object the
            // navigator enters.
            navigator.addView(LicenseView.LICENSE_VIEW_NAME, view);
            // Registered by class, so the navigator creates the ErrorView itself when the view
            // redirects there.
            navigator.addView(ViewContext.ERROR_VIEW_NAME, ErrorView.class);
            // Calls enter on the view, which starts loading its content through the injected
            // executor.
            navigator.navigateTo(LicenseView.LICENSE_VIEW_NAME);
        } finally {
            session.unlock();
            // Clears the thread-local UI so it does not leak into other tests on the same thread.
            UI.setCurrent(null);
        }
        // The assertions read the view's state, as a request would.
        session.lock();
        // The session stays locked here; the AfterEach method is what unlocks it.
        return view;
    }

    /**
     * Overrides NodeModule with a direct executor and, when given, the stub provider, then
     * preloads the connection counter.
     */
    private static Injector injector(final LicenseProvider licenseProvider, final long connections) {
        final Injector injector = Guice.createInjector(Modules.override(new NodeModule()).with(binder -> {
            // A direct executor runs submitted work on the calling thread, so the view's loaded
            // content already exists when navigateTo returns.
            binder.bind(ListeningExecutorService.class).annotatedWith(ServiceExecutor.class).toInstance(MoreExecutors.newDirectExecutorService());
            // Null leaves NodeModule's LicenseProvider binding in place.
            if (licenseProvider != null) {
                binder.bind(LicenseProvider.class).toInstance(licenseProvider);
            }
        }));
        // Increments the current-connections counter by the given amount; 0 leaves it unchanged.
        injector.getInstance(MetricRegistry.class).counter(TimeProvider.CONNECTIONS_CURRENT).inc(connections);
        return injector;
    }

    private static LicenseProvider provider(final LicenseInfo active, final List<LicenseInfo> licenses, final List<LicenseInfo> expired) {
        // Returns the same fixed objects on every call.
        return new LicenseProvider() {
            @Override
            public LicenseInfo getActiveLicense() {
                return active;
            }

            @Override
            public List<LicenseInfo> getLicenses() {
                return licenses;
            }

            @Override
            public List<LicenseInfo> getExpiredLicenses() {
                return expired;
            }
        };
    }

    private static LicenseInfo.ConnectionLimits limits(final long max, final long warning, final LocalDateTime supportUntil) {
        // The final constructor flag is always true in these tests.
        return new LicenseInfo.ConnectionLimits(max, warning, supportUntil, true);
    }

    private static LicenseInfo license(final LicenseType type, final LocalDateTime start, final LocalDateTime expiration,
                                       final LicenseInfo.ConnectionLimits limits) {
        // Only CPU_LIMITED licenses get CpuLimits, with 0 as the first value; every other type
        // passes null. The connection limits are passed through as given, and null for the CPU
        // row.
        return new LicenseInfo(type, "license.lic", "Owner", "Contact", "contact@example.com", "sales@example.com",
                "https://example.com/help", start, expiration, limits, type == LicenseType.CPU_LIMITED ? new LicenseInfo.CpuLimits(0, false, "Standard") : null);
    }

    private static LicenseInfo owned(final String owner, final LocalDateTime expiration, final LicenseInfo.ConnectionLimits limits) {
        // Always connection-limited and started a year before NOW, so only the expiration and
        // limits vary between owners.
        return new LicenseInfo(LicenseType.CONNECTION_LIMITED, owner + ".lic", owner, "Contact", "contact@example.com",
                "sales@example.com", "https://example.com/help", NOW.minusYears(1), expiration, limits, null);
    }
}
