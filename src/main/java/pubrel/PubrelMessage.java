/*
 * Holds a queued pubrel by packet id, with its MQTT 5 user properties, a timestamp and an expiry
 * interval, all set once in the constructor.
 */
package pubrel;

import com.google.common.collect.ImmutableList;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import message.MessageBody;
import message.UserProperty;

import java.util.List;

/**
 * A queued pubrel of a QoS 2 flow.
 */
public class PubrelMessage implements MessageBody {

    private final int packetId;
    private final @NotNull ImmutableList<UserProperty> userProperties;
    private final long timestamp;
    private final long messageExpiryInterval;

    /**
     * Performs no checks; any packet id, timestamp or interval is stored as given.
     */
    public PubrelMessage(
            final int packetId,
            final @NotNull List<UserProperty> userProperties,
            final long timestamp,
            final long messageExpiryInterval) {
        this.packetId = packetId;
        // Copies into an immutable list, so later changes to the caller's list do not reach this
        // message; a null element makes Guava's copy throw.
        this.userProperties = ImmutableList.copyOf(userProperties);
        this.timestamp = timestamp;
        this.messageExpiryInterval = messageExpiryInterval;
    }

    public int getPacketId() {
        return packetId;
    }

    public @NotNull ImmutableList<UserProperty> getUserProperties() {
        return userProperties;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getMessageExpiryInterval() {
        return messageExpiryInterval;
    }
}
