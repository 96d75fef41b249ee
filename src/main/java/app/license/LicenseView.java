/*
 * Builds a page listing licenses: first the active one, then inactive and expired ones, each with
 * a status alert and details. loadContent runs the build on the injected executor and checks the
 * user's permission. If the user is permitted, it fills contentLayout and swaps it in for the
 * loading layout. Each license goes through showLicense, which points the shared currentLicense
 * and label fields at that license, picks one alert through updateStatus, and appends a fresh
 * block with buildInformationLayout. Because those fields are overwritten per license, the public
 * getters and licenseInfoLayout refer to the last license rendered.
 */
package app.license;

import configuration.ConfigProperties;

import components.AlertBox;
import components.AlertLevel;
import components.Divider;
import components.KeyLabel;
import components.ValueLabel;
import components.ViewServices;

import views.BaseView;

import concurrent.ServiceExecutor;

import security.PermissionChecker;

import ui.ViewContext;

import user.UserContext;

import licensing.DateProvider;
import licensing.LicenseInfo;

import providers.LicenseProvider;

import metrics.TimeProvider;

import model.LicenseType;

import system.SystemInfoProvider;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.vaadin.server.FontAwesome;
import com.vaadin.server.Resource;
import com.vaadin.server.VaadinSession;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.ProgressBar;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import layouts.StyledHorizontalLayout;
import layouts.StyledVerticalLayout;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.inject.Inject;

public class LicenseView extends BaseView {

    public static final String LICENSE_CAPTION = "License";
    public static final Resource LICENSE_ICON = icons.Icons.LICENSE;
    public static final String LICENSE_MENU_ID = "license-menu-entry";
    public static final String LICENSE_VIEW_NAME = "License";
    private static final String VIEW_TITLE = "License";
    private static final String TITLE_STYLE = "hmq-title";
    public static final int ROW_COUNT = 4;

    /**
     * Root returned by loadContent; contentLayout is attached to it once built.
     */
    private CssLayout rootLayout;

    private AlertBox alertBox;
    private VerticalLayout contentLayout;
    private VerticalLayout loadingLayout;
    private ProgressBar loadingBar;
    private HorizontalLayout refreshInfoLayout;

    /**
     * Block for the license being rendered; createFields replaces it for each license, so after
     * loading it holds the last one.
     */
    @VisibleForTesting
    VerticalLayout licenseInfoLayout;

    /**
     * Holds -1 for CPU_LIMITED licenses, which have no connection limits read; the alert texts and
     * createLimitsColumn read it.
     */
    private long maxConnections;
    /**
     * Holds -1 for every non-CPU_LIMITED license; any value above -1 is treated as a real core
     * limit.
     */
    private long maxCpuCores;
    private LicenseType licenseType;

    /**
     * Value labels recreated per license; updateStatus styles them before buildInformationLayout
     * places them in columns.
     */
    private Label limitValue;
    private Label startDateValue;
    private Label licenseExpirationValue;
    private Label supportExpirationValue;

    @NotNull
    private final LicenseProvider licenseProvider;

    @NotNull
    private final TimeProvider timeProvider;

    @NotNull
    private final DateProvider dateProvider;

    @NotNull
    private final SystemInfoProvider systemInfoProvider;

    @NotNull
    private final ConfigProperties configProperties;

    /**
     * Passed to PermissionChecker together with the current user in loadContent.
     */
    private final UserContext securityContext;

    @NotNull
    private final ListeningExecutorService executor;

    /**
     * Set in the constructor to the active license so it holds a value from the start, then
     * reassigned by showLicense for each license rendered.
     */
    @NotNull
    private LicenseInfo currentLicense;

    @Inject
    public LicenseView(
            @NotNull final ViewServices viewServices,
            @NotNull final ViewContext viewContext,
            @NotNull final LicenseProvider licenseProvider,
            @NotNull final UserContext userContext,
            @ServiceExecutor @NotNull final ListeningExecutorService executor,
            @NotNull final TimeProvider timeProvider,
            @NotNull final DateProvider dateProvider,
            @NotNull final SystemInfoProvider systemInfoProvider,
            @NotNull final ConfigProperties configProperties) {

        super(viewServices, viewContext, executor);

        this.licenseProvider = licenseProvider;
        this.securityContext = userContext;
        this.executor = executor;
        this.timeProvider = timeProvider;
        this.dateProvider = dateProvider;
        this.systemInfoProvider = systemInfoProvider;
        this.configProperties = configProperties;
        currentLicense = licenseProvider.getActiveLicense();
    }

    @NotNull
    @Override
    public ListenableFuture<Component> loadContent() {
        // Runs off the request thread. The returned future completes with rootLayout, which is
        // either empty after a redirect or holds the license content.
        return executor.submit(() -> {

            rootLayout = createRootLayout();

            final UI ui = getUI();

            // When the check fails, the view navigates to the error view and returns the empty
            // root.
            if (!PermissionChecker.isPermitted(securityContext, getCurrentUser(ui))) {
                // The task runs on an executor thread, and Vaadin requires the session lock for UI
                // changes such as navigation made outside a request. The finally block releases
                // the lock even if navigation throws.
                final VaadinSession session = ui.getSession();
                session.lock();
                try {
                    ui.getNavigator().navigateTo("Error");
                    return rootLayout;
                } finally {
                    session.unlock();
                }
            }

            // Starts hidden so it only appears once the loading layout is switched off below.
            contentLayout = new VerticalLayout();
            contentLayout.setVisible(false);
            contentLayout.setSpacing(false);

            contentLayout.setId("hmq-content");
            contentLayout.setStyleName("hmq-content");
            contentLayout.addStyleName("hmq-content-license");

            // The active section goes first so its license can be passed on and skipped among the
            // inactive ones.
            final LicenseInfo activeLicense = createActiveLicenseSection();

            addInactiveLicenses(activeLicense);

            // Attach to main view
            rootLayout.addComponent(contentLayout);
            rootLayout.setId(LICENSE_VIEW_NAME);

            // loadingLayout is only assigned in createLoadingLayout, so that method must have run
            // before this point; the swap happens only while the loading layout is still showing.
            if (loadingLayout.isVisible()) {
                loadingLayout.setVisible(false);
                contentLayout.setVisible(true);
            }

            return rootLayout;

        });
    }

    /**
     * Adds the "Active License" heading and divider, renders the provider's active license, and
     * returns it for addInactiveLicenses.
     */
    @NotNull
    private LicenseInfo createActiveLicenseSection() {
        final Label licenseTitle = new Label("Active License");
        licenseTitle.addStyleName("hmq-sub-title");
        licenseTitle.addStyleName("hmq-license-sub-title");

        contentLayout.addComponents(licenseTitle, new Divider());

        // Active License
        final LicenseInfo activeLicense = licenseProvider.getActiveLicense();
        showLicense(activeLicense);
        return activeLicense;
    }

    /**
     * Lists non-active licenses under a single heading: entries from getLicenses except the one
     * equal to the active license, then every entry from getExpiredLicenses without filtering.
     */
    private void addInactiveLicenses(@NotNull final LicenseInfo activeLicense) {
        // show inactive licenses
        final List<LicenseInfo> licenses = licenseProvider.getLicenses();
        final List<LicenseInfo> expiredLicenses = licenseProvider.getExpiredLicenses();

        // When both lists are empty, no heading is added at all.
        if (licenses.size() + expiredLicenses.size() == 0) {
            // no inactive licenses, return
            return;
        }

        final Label inactiveLicensesTitle = new Label("Inactive Licenses");
        inactiveLicensesTitle.addStyleName("hmq-sub-title");
        inactiveLicensesTitle.addStyleName("hmq-license-sub-title");
        inactiveLicensesTitle.addStyleName("hmq-sub-title-not-first");

        final Divider divider = new Divider();

        contentLayout.addComponents(inactiveLicensesTitle, divider);

        for (final LicenseInfo l : licenses) {
            // Matching uses equals, so a license equal to the active one is not shown twice.
            if (l.equals(activeLicense)) {
                continue;
            }
            showLicense(l);
        }

        for (final LicenseInfo l : expiredLicenses) {
            showLicense(l);
        }
    }

    /**
     * The three steps must run in this order: createFields makes the layout and labels that
     * updateStatus styles, and buildInformationLayout then fills and appends them.
     */
    private void showLicense(@NotNull final LicenseInfo licenseInfo) {
        // Every helper below reads currentLicense rather than taking a parameter.
        currentLicense = licenseInfo;

        createFields();
        updateStatus();
        buildInformationLayout();
    }

    /**
     * Fresh objects per license, so styles and values from the previous license do not carry over
     * into the next block.
     */
    private void createFields() {
        licenseInfoLayout = new StyledVerticalLayout();

        limitValue = new ValueLabel();
        startDateValue = new ValueLabel();
        licenseExpirationValue = new ValueLabel();
        supportExpirationValue = new ValueLabel();
    }

    /**
     * Chooses exactly one alert per license. The branches are tried in order and the first match
     * wins; the final else hides the alert and gives the block the good border.
     */
    private void updateStatus() {

        // A new alert box each time; the previous one stays in the earlier license block.
        alertBox = new AlertBox();

        licenseType = currentLicense.getType();

        // CPU_LIMITED licenses get -1 for the connection values and other types get -1 for cores,
        // so getConnectionLimits and getCpuLimits are only read for the matching type.
        maxConnections = licenseType != LicenseType.CPU_LIMITED ? currentLicense.getConnectionLimits().getMaxConnections() : -1;
        maxCpuCores = licenseType == LicenseType.CPU_LIMITED ? currentLicense.getCpuLimits().getMaxCores() : -1;
        final long connectionWarningLimit = licenseType != LicenseType.CPU_LIMITED ? currentLicense.getConnectionLimits().getWarningThreshold() : -1;
        final String licenseContact = currentLicense.getSupportContact();
        final String licenseHelpUrl = currentLicense.getHelpUrl();

        // Either the live connection count or the machine's core count, depending on the license
        // type.
        final long currentCount = licenseType != LicenseType.CPU_LIMITED ? timeProvider.getConnectionCount() : systemInfoProvider.getCpuCores();
        // Day thresholds read from configuration; both feed the expiring-soon branches below.
        final int daysSoonExpiring = configProperties.getInt("control-center.license.expiration.threshold");
        final int daysSupportSoonExpiring = configProperties.getInt("control-center.license.support.expiration.threshold");

        // Tested before the reached case. With a warning threshold of 80, a max of 100 and a count
        // of 100, this branch still wins; the reached branch is only hit when the warning
        // threshold is not positive or is above the count.
        if (licenseType != LicenseType.CPU_LIMITED && connectionWarningLimit > 0 && currentCount >= connectionWarningLimit) {
            showConnectionLimitNear(licenseContact, licenseHelpUrl, currentCount);
        } else if (LicenseType.CPU_LIMITED != licenseType && maxConnections > 0 && maxConnections <= currentCount) {
            showConnectionLimitReached(licenseContact, licenseHelpUrl, currentCount);
        } else if (LicenseType.CPU_LIMITED == licenseType && maxCpuCores > -1 && maxCpuCores < currentCount) {
            // The core limit counts as exceeded only when strictly more cores are present than
            // allowed: a max of 4 passes with 4 cores and triggers this alert with 8.
            showCpuLimitExceeded(licenseContact, licenseHelpUrl, currentCount);
        } else if (LicenseType.TRIAL.equals(licenseType)) {
            // Trial licenses stop here, so none of the date checks below apply to them.
            showEvaluationWarning(licenseContact, licenseHelpUrl);
        } else if (LicenseType.TRIAL != licenseType && currentLicense.getExpirationDate().isBefore(LocalDateTime.now())) {
            showExpiredLicense(licenseContact, licenseHelpUrl);
        } else if (LicenseType.TRIAL != licenseType && currentLicense.getExpirationDate().minusDays(daysSoonExpiring).isBefore(LocalDateTime.now())) {
            // Reached when expiry minus the threshold is already past, e.g. a 30-day threshold
            // with expiry in 10 days. toDays truncates, so 9 days 23 hours is shown as 9.
            final long daysRemaining = Duration.between(LocalDateTime.now(), currentLicense.getExpirationDate()).toDays();
            showExpiringSoon(licenseContact, licenseHelpUrl, daysRemaining);
        } else if (LicenseType.TRIAL != licenseType && currentLicense.getStartDate().isAfter(LocalDateTime.now())) {
            // The start date is still in the future; this is only checked once both expiry tests
            // have passed.
            showNotYetValid();
        } else if (LicenseType.CONNECTION_LIMITED.equals(licenseType) && currentLicense.getConnectionLimits().getSupportExpirationDate().toLocalDate().isBefore(dateProvider.getCurrentDate())) {
            // Support dates apply only to CONNECTION_LIMITED licenses and are compared by calendar
            // day against DateProvider.
            showSupportExpiredError(licenseContact);
        } else if (LicenseType.CONNECTION_LIMITED.equals(licenseType) &&
                currentLicense.getConnectionLimits().getSupportExpirationDate().toLocalDate().minusDays(daysSupportSoonExpiring).isBefore(dateProvider.getCurrentDate())) {
            showSupportExpiringWarning(licenseContact);
        } else {
            // No condition matched, so the alert is hidden and the block gets the good border,
            // plus the eval style for CPU-limited evaluation licenses.
            licenseInfoLayout.addStyleName("hmq-good-border");
            alertBox.setVisible(false);
            if (currentLicense.getType() == LicenseType.CPU_LIMITED && currentLicense.getCpuLimits().isEvaluation()) {
                licenseInfoLayout.addStyleName("eval");
            }
        }
    }

    /**
     * Warning variant for support ending within the configured threshold: the support date keeps
     * the normal value style and the block gets a warning border.
     */
    private void showSupportExpiringWarning(@NotNull final String licenseContact) {
        supportExpirationValue.setStyleName("hmq-value");
        licenseInfoLayout.addStyleName("hmq-warning-border");
        alertBox.setLevel(AlertLevel.WARN);
        final LocalDateTime supportExpiredUntil = currentLicense.getConnectionLimits().getSupportExpirationDate();
        Preconditions.checkNotNull(supportExpiredUntil);

        // The message holds HTML markup (font, br and a mailto anchor), with the date in
        // yyyy-MM-dd form.
        alertBox.getMessageLabel().setValue("This license only has a software & support subscription until <font>" +
                supportExpiredUntil.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) + "</font>. " +
                "</br>Please contact <a href='mailTo:" + licenseContact + "' >" + licenseContact + "</a> for a renewal of the " +
                "software & support subscription soon ");
    }

    /**
     * Error variant for a support end date already passed: the date label gets the bad style and
     * the block gets an error border.
     */
    private void showSupportExpiredError(@NotNull final String licenseContact) {
        supportExpirationValue.setStyleName("hmq-bad-value");
        licenseInfoLayout.addStyleName("hmq-error-border");
        alertBox.setLevel(AlertLevel.ERROR);
        final LocalDateTime supportExpiredUntil = currentLicense.getConnectionLimits().getSupportExpirationDate();
        Preconditions.checkNotNull(supportExpiredUntil);

        alertBox.getMessageLabel().setValue("This license only has a software & support subscription until <font>" +
                supportExpiredUntil.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) + "</font>. " +
                "</br>Please contact <a href='mailTo:" + licenseContact + "' >" + licenseContact + "</a> for a renewal of the " +
                "software & support subscription or downgrade to a supported Nimbus version for your license.");
    }

    /**
     * Marks the start date label and raises an error-level alert naming the start date.
     */
    private void showNotYetValid() {
        startDateValue.setStyleName("hmq-bad-value");
        licenseInfoLayout.addStyleName("hmq-error-border");

        if (currentLicense.getType() == LicenseType.CPU_LIMITED && currentLicense.getCpuLimits().isEvaluation()) {
            licenseInfoLayout.addStyleName("eval");
        }

        alertBox.setLevel(AlertLevel.ERROR);
        alertBox.getMessageLabel().setValue("This license is not valid yet. Please wait until: <font>" +
                currentLicense.getStartDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) + "</font>");
    }

    /**
     * Warning with the days left until expiry; daysRemaining arrives truncated from updateStatus.
     */
    private void showExpiringSoon(
            @NotNull final String licenseContact,
            @NotNull final String licenseHelpUrl,
            final long daysRemaining) {

        licenseExpirationValue.setStyleName("hmq-value");
        licenseInfoLayout.addStyleName("hmq-warning-border");

        if (currentLicense.getType() == LicenseType.CPU_LIMITED && currentLicense.getCpuLimits().isEvaluation()) {
            licenseInfoLayout.addStyleName("eval");
        }

        alertBox.setLevel(AlertLevel.WARN);
        alertBox.getMessageLabel().setValue("This license will expire in <font>" +
                daysRemaining + "</font> days. " +
                "</br>Please contact <a href='mailTo:" + licenseContact + "' >" + licenseContact + "</a> or visit" +
                " <a target='_blank' href='" + licenseHelpUrl + "'>" + licenseHelpUrl + "</a>"
        );
    }

    /**
     * The expiry date label gets the bad style and the alert is error level.
     */
    private void showExpiredLicense(
            @NotNull final String licenseContact,
            @NotNull final String licenseHelpUrl) {

        licenseExpirationValue.setStyleName("hmq-bad-value");
        licenseInfoLayout.addStyleName("hmq-error-border");
        if (currentLicense.getType() == LicenseType.CPU_LIMITED && currentLicense.getCpuLimits().isEvaluation()) {
            licenseInfoLayout.addStyleName("eval");
        }
        alertBox.setLevel(AlertLevel.ERROR);
        alertBox.getMessageLabel().setValue("This license is expired. " +
                "</br>Please contact <a href='mailTo:" + licenseContact + "' >" + licenseContact + "</a> or visit" +
                " <a target='_blank' href='" + licenseHelpUrl + "'>" + licenseHelpUrl + "</a>");
    }

    /**
     * Only reached for TRIAL licenses; buildInformationLayout then shows this alert without the
     * detail columns.
     */
    private void showEvaluationWarning(
            @NotNull final String licenseContact,
            @NotNull final String licenseHelpUrl) {

        limitValue.setStyleName("hmq-value");
        licenseInfoLayout.addStyleName("hmq-warning-border");
        alertBox.setLevel(AlertLevel.WARN);
        alertBox.getMessageLabel().setValue(
                "No valid license file found. Using evaluation license, restricted to <font>25</font> connections. " +
                        "</br>Please contact <a href='mailTo:" + licenseContact + "' >" + licenseContact + "</a> for a license upgrade or visit" +
                        " <a target='_blank' href='" + licenseHelpUrl + "'>" + licenseHelpUrl + "</a>");
    }

    /**
     * Error-level alert even though the limit is only near; the message quotes currentCount
     * against maxConnections.
     */
    private void showConnectionLimitNear(
            @NotNull final String licenseContact,
            @NotNull final String licenseHelpUrl,
            final long currentCount) {

        limitValue.setStyleName("hmq-bad-value");
        licenseInfoLayout.addStyleName("hmq-error-border");
        alertBox.setLevel(AlertLevel.ERROR);
        alertBox.getMessageLabel().setValue("You will reach your maximum connection limit soon. " +
                "(<font>" + currentCount + "</font> of <font>" + maxConnections + "</font> connections already used) " +
                "</br>Please contact <a href='mailTo:" + licenseContact + "' >" + licenseContact + "</a> for a license upgrade or visit" +
                " <a target='_blank' href='" + licenseHelpUrl + "'>" + licenseHelpUrl + "</a>");
    }

    /**
     * Same styling as the near case, with wording for a reached limit.
     */
    private void showConnectionLimitReached(
            @NotNull final String licenseContact,
            @NotNull final String licenseHelpUrl,
            final long currentCount) {

        limitValue.setStyleName("hmq-bad-value");
        licenseInfoLayout.addStyleName("hmq-error-border");
        alertBox.setLevel(AlertLevel.ERROR);
        alertBox.getMessageLabel().setValue("You have reached your maximum connection limit. " +
                "(<font>" + currentCount + "</font> of <font>" + maxConnections + "</font> connections used) " +
                "</br>Please contact <a href='mailTo:" + licenseContact + "' >" + licenseContact + "</a> for a license upgrade or visit" +
                " <a target='_blank' href='" + licenseHelpUrl + "'>" + licenseHelpUrl + "</a>");
    }

    /**
     * currentCount here is the machine's core count from updateStatus, compared against
     * maxCpuCores.
     */
    private void showCpuLimitExceeded(
            @NotNull final String licenseContact,
            @NotNull final String licenseHelpUrl,
            final long currentCount) {

        limitValue.setStyleName("hmq-bad-value");
        licenseInfoLayout.addStyleName("hmq-error-border");
        if (currentLicense.getCpuLimits().isEvaluation()) {
            licenseInfoLayout.addStyleName("eval");
        }
        alertBox.setLevel(AlertLevel.ERROR);
        alertBox.getMessageLabel().setValue("You have exceeded your maximum CPU core limit. " +
                "(<font>" + currentCount + "</font> of <font>" + maxCpuCores + "</font> cores used) " +
                "</br>Please contact <a href='mailTo:" + licenseContact + "' >" + licenseContact + "</a> for a license upgrade or visit" +
                " <a target='_blank' href='" + licenseHelpUrl + "'>" + licenseHelpUrl + "</a>");
    }

    /**
     * Styles the per-license block, builds the three detail columns and appends the block to
     * contentLayout, so blocks appear in the order showLicense is called.
     */
    private void buildInformationLayout() {
        licenseInfoLayout.setSizeFull();
        licenseInfoLayout.setMargin(true);
        licenseInfoLayout.setSpacing(true);
        licenseInfoLayout.addStyleName("hmq-content-license-information-layout");

        final HorizontalLayout licenseInformationLayout = new StyledHorizontalLayout();
        licenseInformationLayout.setStyleName("hmq-content-license-information");
        licenseInformationLayout.setSizeFull();
        final VerticalLayout limitsColumn = createLimitsColumn();
        final VerticalLayout datesColumn = createDatesColumn();
        final VerticalLayout ownerColumn = createOwnerColumn();
        licenseInformationLayout.addComponents(limitsColumn, datesColumn, ownerColumn);

        // TRIAL blocks show only the alert; the columns built above are not added for them.
        if (!LicenseType.TRIAL.equals(currentLicense.getType())) {
            licenseInfoLayout.addComponents(alertBox, licenseInformationLayout);
        } else {
            licenseInfoLayout.addComponents(alertBox);
        }

        contentLayout.addComponent(licenseInfoLayout);
    }

    @NotNull
    private VerticalLayout createLimitsColumn() {
        final LicenseType type = currentLicense.getType();
        // False only for a CONNECTION_LIMITED license without cluster support; every other type
        // gets the check icon under "Cluster License".
        final boolean isLicenseValid = !(type == LicenseType.CONNECTION_LIMITED && !currentLicense.getConnectionLimits().isClusterLicense());

        final VerticalLayout limitsColumn = new StyledVerticalLayout();
        limitsColumn.setMargin(true);

        final Label statusIcon = new ValueLabel();
        if (isLicenseValid) {
            statusIcon.setIcon(FontAwesome.CHECK);
        } else {
            statusIcon.setIcon(FontAwesome.TIMES);
        }

        final KeyLabel limitKey = new KeyLabel("Maximum " + (type == LicenseType.CPU_LIMITED ? "Cores" : "Connections"));
        final KeyLabel statusKey = new KeyLabel("Cluster License");
        final KeyLabel filenameKey = new KeyLabel("Filename");

        final ValueLabel filenameValue = new ValueLabel(currentLicense.getFilename());

        // For cores, any value above -1, including 0, is printed. For connections, 0 or less reads
        // "Unlimited", so a connection limit of 0 displays as Unlimited.
        if (type == LicenseType.CPU_LIMITED) {
            limitValue.setValue("" + (maxCpuCores > -1 ? maxCpuCores : "Unlimited"));
        } else {
            limitValue.setValue("" + (maxConnections > 0 ? maxConnections : "Unlimited"));
        }
        limitsColumn.addComponents(limitKey, limitValue, statusKey, statusIcon, filenameKey, filenameValue);

        return limitsColumn;
    }

    @NotNull
    private VerticalLayout createDatesColumn() {
        final LocalDateTime startDate = currentLicense.getStartDate();
        final LocalDateTime licenseExpirationDate = currentLicense.getExpirationDate();
        // getConnectionLimits is only read for non-CPU_LIMITED licenses. For CPU_LIMITED the
        // support row is hidden below, so the current time formatted here is not displayed.
        final LocalDateTime supportExpirationDate = currentLicense.getType() != LicenseType.CPU_LIMITED ? currentLicense.getConnectionLimits().getSupportExpirationDate() :
                LocalDateTime.now();

        final VerticalLayout datesColumn = new StyledVerticalLayout();
        datesColumn.setMargin(true);

        final KeyLabel startDateKey = new KeyLabel("Start Date");
        final KeyLabel licenseExpirationKey = new KeyLabel("License Expiration Date");
        final Label supportExpirationKey = new KeyLabel("Support Expiration Date");
        final Label editionKey = new KeyLabel("Edition");

        startDateValue.setValue(startDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        licenseExpirationValue.setValue(
                licenseExpirationDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        supportExpirationValue.setValue(
                supportExpirationDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));

        final Label editionValue = new ValueLabel();
        // CPU-limited licenses show an edition in place of a support date; other types show the
        // support date and hide the edition pair.
        if (currentLicense.getType() == LicenseType.CPU_LIMITED) {
            supportExpirationKey.setVisible(false);
            supportExpirationValue.setVisible(false);
            editionValue.setValue(currentLicense.getCpuLimits().getEdition());
        } else {
            editionKey.setVisible(false);
            editionValue.setVisible(false);
        }

        datesColumn.addComponents(
                startDateKey,
                startDateValue,
                licenseExpirationKey,
                licenseExpirationValue,
                supportExpirationKey,
                supportExpirationValue,
                editionKey,
                editionValue
        );

        return datesColumn;
    }

    @NotNull
    private VerticalLayout createOwnerColumn() {
        // Owner and contact details are shown as given, each as one key and value pair.
        final String contractOwnerValue = currentLicense.getOwner();
        final String contactNameValue = currentLicense.getContactName();
        final String contactEmailValue = currentLicense.getContactEmail();

        final VerticalLayout ownerColumn = new StyledVerticalLayout();
        ownerColumn.setMargin(true);

        final KeyLabel contractOwnerKey = new KeyLabel("License Owner");
        final KeyLabel contactNameKey = new KeyLabel("Contact");
        final KeyLabel contactEmailKey = new KeyLabel("Email");

        final ValueLabel contractOwner = new ValueLabel(contractOwnerValue);
        final ValueLabel contactPerson = new ValueLabel(contactNameValue);
        final ValueLabel contactEmail = new ValueLabel(contactEmailValue);

        ownerColumn.addComponents(contractOwnerKey, contractOwner, contactNameKey, contactPerson, contactEmailKey, contactEmail);

        return ownerColumn;
    }

    @Override
    public String getViewName() {
        return LICENSE_VIEW_NAME;
    }

    @Override
    public String getTitleStyle() {
        return TITLE_STYLE;
    }

    @Override
    public String getMenuCaption() {
        return LICENSE_CAPTION;
    }

    @Override
    public String getMenuId() {
        return LICENSE_VIEW_NAME;
    }

    @Override
    public VerticalLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * These accessors return the components of the last license rendered, since each showLicense
     * call replaces them.
     */
    public AlertBox getAlertBox() {
        return alertBox;
    }

    public Label getLimitValue() {
        return limitValue;
    }

    public Label getStartDateValue() {
        return startDateValue;
    }

    public Label getLicenseExpirationValue() {
        return licenseExpirationValue;
    }

    public Label getSupportExpirationValue() {
        return supportExpirationValue;
    }

    @Override
    public VerticalLayout getLoadingLayout() {
        return loadingLayout;
    }

    /**
     * Builds the placeholder shown while loadContent runs; it starts visible, and loadContent
     * hides it once the content is ready.
     */
    @Override
    public VerticalLayout createLoadingLayout() {

        loadingLayout = new StyledVerticalLayout();
        loadingLayout.setSpacing(true);
        loadingLayout.setMargin(true);
        loadingLayout.setId("hmq-loading");
        loadingLayout.setStyleName("hmq-loading");
        loadingLayout.setVisible(true);

        loadingBar = new ProgressBar();
        loadingBar.setStyleName("hmq-loading-progress");
        // A disabled, indeterminate bar shows ongoing activity without any progress value.
        loadingBar.setEnabled(false);
        loadingBar.setIndeterminate(true);

        refreshInfoLayout = new StyledHorizontalLayout();
        refreshInfoLayout.setStyleName("hmq-loading-refresh-info");
        final Label refreshText = new Label("Refreshing Licenses...");
        refreshInfoLayout.addComponent(refreshText);

        final Label timeInfoText = new Label("Depending on the number of licenses this may take a few seconds.");
        timeInfoText.setStyleName("hmq-loading-take-time-info");

        loadingLayout.addComponents(loadingBar, refreshInfoLayout, timeInfoText);

        return loadingLayout;
    }
}
