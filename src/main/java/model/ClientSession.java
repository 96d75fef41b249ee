package model;

import com.hivemq.extension.sdk.api.annotations.Nullable;

/**
 * The persistent session of one client.
 */
public class ClientSession {

    private final boolean connected;
    private final long sessionExpiryInterval;
    private final @Nullable Long queueSizeMaximum;

    /**
     * @param sessionExpiryInterval in seconds
     * @param queueSizeMaximum      the most messages the client's queue may hold, null for the node's default
     */
    public ClientSession(final boolean connected, final long sessionExpiryInterval, final @Nullable Long queueSizeMaximum) {
        this.connected = connected;
        this.sessionExpiryInterval = sessionExpiryInterval;
        this.queueSizeMaximum = queueSizeMaximum;
    }

    public boolean isConnected() {
        return connected;
    }

    public long getSessionExpiryInterval() {
        return sessionExpiryInterval;
    }

    public @Nullable Long getQueueSizeMaximum() {
        return queueSizeMaximum;
    }
}
