package session;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import subscribe.Subscription;

import subscriptions.Subscriptions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Singleton;

/**
 * The subscriptions of the clients, in memory: one per client and topic filter.
 */
@Singleton
public class SubscriptionStore {

    private final @NotNull ConcurrentHashMap<String, Map<String, Subscription>> subscriptions = new ConcurrentHashMap<>();

    public @NotNull Subscriptions getSubscriptions(final @NotNull String clientId) {
        final Map<String, Subscription> ofClient = subscriptions.get(clientId);
        return new Subscriptions(ofClient == null ? ImmutableList.of() : ImmutableList.copyOf(ofClient.values()));
    }

    /**
     * Adds the subscription, or replaces the client's subscription to the same topic filter.
     */
    public void addSubscription(final @NotNull String clientId, final @NotNull Subscription subscription) {
        subscriptions.computeIfAbsent(clientId, id -> new ConcurrentHashMap<>()).put(subscription.getTopic(), subscription);
    }

    /**
     * @return the ids of the clients that hold a subscription
     */
    public @NotNull ImmutableSet<String> getClientIds() {
        return ImmutableSet.copyOf(subscriptions.keySet());
    }

    public void removeSubscriptions(final @NotNull String clientId) {
        subscriptions.remove(clientId);
    }
}
