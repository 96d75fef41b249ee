/*
 * Holds the options of one client subscription as received, fixed at construction.
 * SubscriptionStore keys a client's subscriptions by getTopic, so a new one for the same filter
 * replaces the old.
 */
package subscribe;

import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

import message.QoS;

/**
 * One subscription of a client to a topic filter.
 */
public class Subscription {

    private final @NotNull String topic;
    /**
     * In MQTT this is the highest QoS at which matching messages are sent to the client.
     */
    private final @NotNull QoS qos;
    /**
     * MQTT 5 options: noLocal stops a client's own publishes from coming back to it, and
     * retainAsPublished keeps the retain flag as it was published.
     */
    private final boolean noLocal;
    private final boolean retainAsPublished;
    private final @NotNull RetainHandling retainHandling;
    /**
     * Null when the subscription carries no identifier.
     */
    private final @Nullable Integer subscriptionIdentifier;

    public Subscription(
            final @NotNull String topic,
            final @NotNull QoS qos,
            final boolean noLocal,
            final boolean retainAsPublished,
            final @NotNull RetainHandling retainHandling,
            final @Nullable Integer subscriptionIdentifier) {
        this.topic = topic;
        this.qos = qos;
        this.noLocal = noLocal;
        this.retainAsPublished = retainAsPublished;
        this.retainHandling = retainHandling;
        this.subscriptionIdentifier = subscriptionIdentifier;
    }

    /**
     * @return the topic filter
     */
    public @NotNull String getTopic() {
        return topic;
    }

    public @NotNull QoS getQos() {
        return qos;
    }

    public boolean isNoLocal() {
        return noLocal;
    }

    public boolean isRetainAsPublished() {
        return retainAsPublished;
    }

    public @NotNull RetainHandling getRetainHandling() {
        return retainHandling;
    }

    public @Nullable Integer getSubscriptionIdentifier() {
        return subscriptionIdentifier;
    }
}
