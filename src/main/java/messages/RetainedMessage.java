/*
 * Holds a topic's retained payload with its QoS, arrival time, expiry interval and MQTT 5
 * properties, and works out from the wall clock whether it has expired. Every field is set once in
 * the constructor. Only the user property list is copied, so the byte arrays remain the ones the
 * caller passed in.
 */
package messages;

import com.google.common.collect.ImmutableList;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

import message.PayloadFormatIndicator;
import message.QoS;
import message.UserProperty;

import retained.RetainedMessageHolder;

import java.util.List;

/**
 * The retained message of a topic.
 */
public class RetainedMessage implements RetainedMessageHolder {

    private final byte @NotNull [] message;
    private final @NotNull QoS qos;
    private final long timestamp;
    private final long messageExpiryInterval;
    private final @Nullable String contentType;
    private final @Nullable String responseTopic;
    private final byte @Nullable [] correlationData;
    private final @Nullable PayloadFormatIndicator payloadFormatIndicator;
    private final @NotNull ImmutableList<UserProperty> userProperties;

    /**
     * @param timestamp             when the message arrived (ms)
     * @param messageExpiryInterval in seconds from the timestamp; a negative value never expires
     */
    public RetainedMessage(
            final byte @NotNull [] message,
            final @NotNull QoS qos,
            final long timestamp,
            final long messageExpiryInterval,
            final @Nullable String contentType,
            final @Nullable String responseTopic,
            final byte @Nullable [] correlationData,
            final @Nullable PayloadFormatIndicator payloadFormatIndicator,
            final @NotNull List<UserProperty> userProperties) {
        this.message = message;
        this.qos = qos;
        this.timestamp = timestamp;
        this.messageExpiryInterval = messageExpiryInterval;
        this.contentType = contentType;
        this.responseTopic = responseTopic;
        this.correlationData = correlationData;
        this.payloadFormatIndicator = payloadFormatIndicator;
        // Copies the list into an immutable one, so later changes to the caller's list do not show
        // here; Guava's copy throws on a null element.
        this.userProperties = ImmutableList.copyOf(userProperties);
    }

    public boolean isExpired() {
        // Converts seconds to milliseconds; a negative interval stays negative, so the message
        // never expires.
        final long expiryInMs = messageExpiryInterval * 1000;
        // The message counts as expired once the elapsed time reaches the interval. With an
        // interval of 60 and a timestamp of 1000, it is expired from clock time 61000 on. An
        // interval of 0 is expired as soon as the clock reaches the timestamp.
        return expiryInMs >= 0 && System.currentTimeMillis() - timestamp >= expiryInMs;
    }

    /**
     * @return the payload
     */
    public byte @NotNull [] getMessage() {
        return message;
    }

    public @NotNull QoS getQos() {
        return qos;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getMessageExpiryInterval() {
        return messageExpiryInterval;
    }

    public @Nullable String getContentType() {
        return contentType;
    }

    public @Nullable String getResponseTopic() {
        return responseTopic;
    }

    /**
     * Returned as stored, like the payload: the same array, not a copy.
     */
    public byte @Nullable [] getCorrelationData() {
        return correlationData;
    }

    public @Nullable PayloadFormatIndicator getPayloadFormatIndicator() {
        return payloadFormatIndicator;
    }

    public @NotNull ImmutableList<UserProperty> getUserProperties() {
        return userProperties;
    }
}
