/*
 * Declares the three operations exposed over JMX, each returning a human-readable status message.
 */
package com.hivemq.mbean;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * Interface for maintenance action mbeans
 *
 */
public interface MaintenanceActionsMBean {

    @NotNull
    String subscriptionCleanup();

    @NotNull
    String triggerDataExport();

    @NotNull
    String cancelDataExport();
}
