/*
 * Exposes three cluster maintenance operations over JMX: subscription cleanup, data export and
 * export cancellation. The injection container builds the singleton, and its post-construct hook
 * registers it in the platform MBean server under a fixed object name. Each operation blocks on
 * the future returned by the topic tree or export service and turns the outcome into a status
 * string for the JMX client. Each operation also has its own atomic flag, so a second call while
 * one is in progress returns at once instead of starting again. getMBeanInfo replaces the
 * generated metadata with the description texts held in the static constants.
 */
package com.hivemq.mbean;

import backup.ClusterDataExportService;
import export.ExportState;

import com.google.common.collect.ImmutableMap;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import results.ExportResult;

import topictree.ClusterTopicTree;

import java.lang.management.ManagementFactory;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Singleton;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mbean implementation for maintenance actions.
 *
 */
@Singleton
public class MaintenanceActions extends StandardMBean implements MaintenanceActionsMBean {

    private static final Logger log = LoggerFactory.getLogger(MaintenanceActions.class);
    /**
     * Static, so registration happens at most once per class loader even if postConstruct runs on
     * more than one instance; it starts true and the first call flips it.
     */
    private static final AtomicBoolean POST_CONSTRUCT = new AtomicBoolean(true);
    private static final String CLASS_DESCRIPTIONS =
            "Perform maintenance actions. \n" +
                    "Maintenance actions are often resource intensive and should therefore not be started " +
                    "when HiveMQ instances have been added to the cluster or removed recently. \n" +
                    "Before starting a maintenance action, make sure that the actual cluster size is equal to the supposed cluster size.";

    private static final String SUBSCRIPTION_CLEANUP_DESCRIPTIONS =
            "Clean up outdated subscriptions that were added during network splits.";

    private static final String DATA_EXPORT_TRIGGER_DESCRIPTIONS =
            "Export all persistent data to HIVEMQ_HOME/backup/ directory.";

    private static final String DATA_EXPORT_CANCEL_DESCRIPTIONS =
            "Cancel data backup and delete all files already written.";


    /**
     * Keys must match the operation names that StandardMBean derives from the interface methods;
     * an operation without an entry gets a null description.
     */
    private static final Map<String, String> METHOD_DESCRIPTION_MAP =
            ImmutableMap.of("subscriptionCleanup", SUBSCRIPTION_CLEANUP_DESCRIPTIONS,
                    "triggerDataExport", DATA_EXPORT_TRIGGER_DESCRIPTIONS,
                    "cancelDataExport", DATA_EXPORT_CANCEL_DESCRIPTIONS);


    @NotNull
    private final ClusterTopicTree clusterTopicTree;

    @NotNull
    private final ClusterDataExportService clusterDataExportService;

    /**
     * One guard per operation, set on entry and cleared in finally, so the three operations may
     * run alongside each other but none overlaps itself.
     */
    private final AtomicBoolean cleanupRunning = new AtomicBoolean();
    private final AtomicBoolean exportRunning = new AtomicBoolean();
    private final AtomicBoolean cancelRunning = new AtomicBoolean();

    @Inject
    public MaintenanceActions(@NotNull final ClusterTopicTree clusterTopicTree,
                              @NotNull final ClusterDataExportService clusterDataExportService) throws NotCompliantMBeanException {
        // Passing the interface makes StandardMBean build the management metadata from
        // MaintenanceActionsMBean rather than looking for an interface named after this class.
        super(MaintenanceActionsMBean.class);
        this.clusterTopicTree = clusterTopicTree;
        this.clusterDataExportService = clusterDataExportService;
    }

    /**
     * Register MBean in the platform MBeanServer
     */
    @PostConstruct
    @SuppressWarnings("unused")
    public void postConstruct() {
        // compareAndSet lets exactly one caller through; every later call returns without
        // registering.
        if (!POST_CONSTRUCT.compareAndSet(true, false)) {
            return;
        }
        try {
            final MBeanServer platformMBeanServer = ManagementFactory.getPlatformMBeanServer();
            final ObjectName mxbeanName = new ObjectName("actions:name=maintenance");
            platformMBeanServer.registerMBean(this, mxbeanName);
        } catch (final Exception e) {
            // Failures, for example a name already in use, are logged and not rethrown, so the
            // bean still exists but is not reachable over JMX.
            log.error("Exception during maintenance mbean registration. ", e);
        }
    }

    @Override
    @NotNull
    public String subscriptionCleanup() {
        // If the flag is already true, this returns without touching it, leaving the running
        // call's finally block to clear it.
        if (!cleanupRunning.compareAndSet(false, true)) {
            return "Cleanup action already started";
        }

        try {
            log.info("Maintenance action: subscription cleanup started");
            // get() blocks the calling JMX thread until the cleanup future completes.
            clusterTopicTree.cleanupOutdatedSubscriptions().get();
            log.info("Maintenance action: subscription cleanup ended successful");
            return "Subscription cleanup was successful";
        } catch (InterruptedException | ExecutionException e) {
            log.warn("Exception in subscription cleanup.", e);
            return "Subscription cleanup was interrupted";
        } finally {
            cleanupRunning.set(false);
        }
    }

    @Override
    @NotNull
    public String triggerDataExport() {

        if (!exportRunning.compareAndSet(false, true)) {
            return "Data backup action already started";
        }

        // Taken before the export starts, so the reported duration includes the blocking wait; for
        // example, a start of 1000 and completion at 4500 yields "after '3500ms'".
        final long start = System.currentTimeMillis();
        try {
            log.info("Maintenance action: data backup triggered");
            final ExportResult exportResult =
                    clusterDataExportService.startExport(System.currentTimeMillis()).get();
            // Only FINISHED counts as success; any other state is logged and reported as
            // unsuccessful.
            if (exportResult.getState() == ExportState.FINISHED) {
                log.info("Maintenance action: data backup ended successful");
                final long end = System.currentTimeMillis();
                return "Data backup was successful after '" + (end - start) + "ms'";
            } else {
                log.info("Maintenance action: data backup failed because of '{}'", exportResult.getState());
                final long end = System.currentTimeMillis();
                return "Data backup was unsuccessful after '" + (end - start) + "ms'";
            }
        } catch (Exception e) {
            log.warn("Exception in data backup.", e);
            final long end = System.currentTimeMillis();
            return "Data backup was interrupted after '" + (end - start) + "ms'";
        } finally {
            exportRunning.set(false);
        }
    }

    @Override
    @NotNull
    public String cancelDataExport() {

        // Cancellation has its own guard, independent of exportRunning, so it can be called while
        // an export call is still blocked waiting.
        if (!cancelRunning.compareAndSet(false, true)) {
            return "Data backup cancellation already started";
        }

        try {
            clusterDataExportService.cancelExport().get();
            log.info("Maintenance action: data backup cancellation successful.");
            return "Data backup cancellation was successful.";
        } catch (InterruptedException | ExecutionException e) {
            log.warn("Exception in data backup cancellation.", e);
            return "Data backup cancellation was interrupted.";
        } finally {
            cancelRunning.set(false);
        }
    }

    @Override
    @NotNull
    public MBeanInfo getMBeanInfo() {
        // Metadata generated from the interface; its operations array is rewritten entry by entry
        // and then handed to the new MBeanInfo.
        final MBeanInfo mBeanInfo = super.getMBeanInfo();
        final MBeanOperationInfo[] operations = mBeanInfo.getOperations();
        for (int i = 0; i < operations.length; i++) {
            final String description = METHOD_DESCRIPTION_MAP.get(operations[i].getName());
            overrideOperationInfo(i, description, operations);
        }
        // The class name shown becomes "maintenance" and the constructor list is empty, while
        // attributes and notifications are carried over from the generated info.
        return new MBeanInfo("maintenance",
                CLASS_DESCRIPTIONS,
                mBeanInfo.getAttributes(),
                new MBeanConstructorInfo[]{},
                operations,
                mBeanInfo.getNotifications());
    }

    /**
     * Rebuilds one entry with the same name, signature and return type but the new description,
     * and with impact ACTION, marking the operation as state-changing.
     */
    private void overrideOperationInfo(final int i, @NotNull final String description, final MBeanOperationInfo[] operations) {
        final MBeanOperationInfo methodInfo = operations[i];
        operations[i] = new MBeanOperationInfo(
                methodInfo.getName(),
                description,
                methodInfo.getSignature(),
                methodInfo.getReturnType(),
                MBeanOperationInfo.ACTION);
    }

}
