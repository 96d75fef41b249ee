/*
 * Carries one queued publish: its topic, QoS, optional payload, packet and publish ids, MQTT 5
 * properties and subscription identifiers. Instances are made only through the nested Builder. Its
 * constructor takes the three required values, and its chainable setters fill in the rest. build()
 * copies the builder's state into an object whose fields are all final. The payload may be absent,
 * and getPayload() turns that into an exception rather than a null.
 */
package publish;

import com.google.common.collect.ImmutableList;
import com.google.common.primitives.ImmutableIntArray;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

import message.MessageBody;
import message.PayloadFormatIndicator;
import message.QoS;
import message.UserProperty;

import payload.PayloadNotFoundException;

import java.util.List;

/**
 * A publish as it is queued for a client or a shared subscription. Built with {@link Builder}.
 */
public class PublishMessage implements MessageBody {

    private final @NotNull String topic;
    private final @NotNull QoS qos;
    /**
     * Null when the payload is not held; only getPayload() reads it, and it throws in that case.
     */
    private final byte @Nullable [] payload;
    private final int packetId;
    private final long publishId;
    private final @Nullable String clusterId;
    private final @Nullable String responseTopic;
    private final @Nullable String contentType;
    private final byte @Nullable [] correlationData;
    private final boolean retained;
    private final boolean duplicateDelivery;
    private final long timestamp;
    private final long messageExpiryInterval;
    private final @Nullable PayloadFormatIndicator payloadFormatIndicator;
    private final @NotNull ImmutableList<UserProperty> userProperties;
    /**
     * ImmutableIntArray cannot change, so the builder's instance is taken over without a copy.
     */
    private final @NotNull ImmutableIntArray subscriptionIdentifiers;

    private PublishMessage(final @NotNull Builder builder) {
        this.topic = builder.topic;
        this.qos = builder.qos;
        this.payload = builder.payload;
        this.packetId = builder.packetId;
        this.publishId = builder.publishId;
        this.clusterId = builder.clusterId;
        this.responseTopic = builder.responseTopic;
        this.contentType = builder.contentType;
        this.correlationData = builder.correlationData;
        this.retained = builder.retained;
        this.duplicateDelivery = builder.duplicateDelivery;
        this.timestamp = builder.timestamp;
        this.messageExpiryInterval = builder.messageExpiryInterval;
        this.payloadFormatIndicator = builder.payloadFormatIndicator;
        // Copies the builder's list at build time, so changing the list handed to userProperties()
        // after build() does not affect this message; a null element makes the copy throw.
        this.userProperties = ImmutableList.copyOf(builder.userProperties);
        this.subscriptionIdentifiers = builder.subscriptionIdentifiers;
    }

    /**
     * @throws PayloadNotFoundException when the message holds no payload
     */
    public byte @NotNull [] getPayload() {
        // An absent payload fails here with the publish id and topic in the message, e.g. "No
        // payload for publish 7 on topic a/b".
        if (payload == null) {
            throw new PayloadNotFoundException("No payload for publish " + publishId + " on topic " + topic);
        }
        return payload;
    }

    public @NotNull String getTopic() {
        return topic;
    }

    public @NotNull QoS getQos() {
        return qos;
    }

    public int getPacketId() {
        return packetId;
    }

    public long getPublishId() {
        return publishId;
    }

    public @Nullable String getClusterId() {
        return clusterId;
    }

    public @Nullable String getResponseTopic() {
        return responseTopic;
    }

    public @Nullable String getContentType() {
        return contentType;
    }

    public byte @Nullable [] getCorrelationData() {
        return correlationData;
    }

    public boolean isRetained() {
        return retained;
    }

    public boolean isDuplicateDelivery() {
        return duplicateDelivery;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getMessageExpiryInterval() {
        return messageExpiryInterval;
    }

    public @Nullable PayloadFormatIndicator getPayloadFormatIndicator() {
        return payloadFormatIndicator;
    }

    public @NotNull ImmutableList<UserProperty> getUserProperties() {
        return userProperties;
    }

    public @NotNull ImmutableIntArray getSubscriptionIdentifiers() {
        return subscriptionIdentifiers;
    }

    /**
     * Collects the values for one message. Every setter stores its argument unchecked and returns
     * this builder for chaining. build() may be called more than once.
     */
    public static class Builder {

        private final @NotNull String topic;
        private final @NotNull QoS qos;
        private byte @Nullable [] payload;
        private int packetId;
        private long publishId;
        private @Nullable String clusterId;
        private @Nullable String responseTopic;
        private @Nullable String contentType;
        private byte @Nullable [] correlationData;
        private boolean retained;
        private boolean duplicateDelivery;
        /**
         * Defaults to the time the builder was created, not the time build() runs, unless
         * timestamp() overrides it.
         */
        private long timestamp = System.currentTimeMillis();
        /**
         * Minus one means the message never expires, unless messageExpiryInterval() sets another
         * value.
         */
        private long messageExpiryInterval = -1;
        private @Nullable PayloadFormatIndicator payloadFormatIndicator;
        /**
         * Defaults to an empty list; packetId and publishId default to 0, the two flags to false
         * and the other optional fields to null.
         */
        private @NotNull List<UserProperty> userProperties = List.of();
        private @NotNull ImmutableIntArray subscriptionIdentifiers = ImmutableIntArray.of();

        /**
         * Topic and QoS are fixed here as final fields; the payload may be null, which later makes
         * getPayload() throw.
         */
        public Builder(final @NotNull String topic, final @NotNull QoS qos, final byte @Nullable [] payload) {
            this.topic = topic;
            this.qos = qos;
            this.payload = payload;
        }

        public @NotNull Builder packetId(final int packetId) {
            this.packetId = packetId;
            return this;
        }

        public @NotNull Builder publishId(final long publishId) {
            this.publishId = publishId;
            return this;
        }

        public @NotNull Builder clusterId(final @Nullable String clusterId) {
            this.clusterId = clusterId;
            return this;
        }

        public @NotNull Builder responseTopic(final @Nullable String responseTopic) {
            this.responseTopic = responseTopic;
            return this;
        }

        public @NotNull Builder contentType(final @Nullable String contentType) {
            this.contentType = contentType;
            return this;
        }

        public @NotNull Builder correlationData(final byte @Nullable [] correlationData) {
            this.correlationData = correlationData;
            return this;
        }

        public @NotNull Builder retained(final boolean retained) {
            this.retained = retained;
            return this;
        }

        public @NotNull Builder duplicateDelivery(final boolean duplicateDelivery) {
            this.duplicateDelivery = duplicateDelivery;
            return this;
        }

        public @NotNull Builder timestamp(final long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * @param messageExpiryInterval in seconds; a negative value never expires (the default)
         */
        public @NotNull Builder messageExpiryInterval(final long messageExpiryInterval) {
            this.messageExpiryInterval = messageExpiryInterval;
            return this;
        }

        public @NotNull Builder payloadFormatIndicator(final @Nullable PayloadFormatIndicator payloadFormatIndicator) {
            this.payloadFormatIndicator = payloadFormatIndicator;
            return this;
        }

        public @NotNull Builder userProperties(final @NotNull List<UserProperty> userProperties) {
            // Only the reference is kept; the list's contents are copied when build() runs.
            this.userProperties = userProperties;
            return this;
        }

        /**
         * Passed on to the message as is; the default holds no identifiers.
         */
        public @NotNull Builder subscriptionIdentifiers(final @NotNull ImmutableIntArray subscriptionIdentifiers) {
            this.subscriptionIdentifiers = subscriptionIdentifiers;
            return this;
        }

        /**
         * Each call makes a separate message from the builder's current values. The byte arrays
         * are passed on as they are, so every message built shares them.
         */
        public @NotNull PublishMessage build() {
            return new PublishMessage(this);
        }
    }
}
