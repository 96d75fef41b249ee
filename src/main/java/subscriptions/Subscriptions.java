/*
 * Wraps one client's subscriptions as an immutable copy that SubscriptionStore builds, empty when
 * the client has none.
 */
package subscriptions;

import com.google.common.collect.ImmutableList;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import subscribe.Subscription;

/**
 * The subscriptions of one client.
 */
public class Subscriptions {

    private final @NotNull ImmutableList<Subscription> items;

    public Subscriptions(final @NotNull ImmutableList<Subscription> items) {
        this.items = items;
    }

    public @NotNull ImmutableList<Subscription> getItems() {
        return items;
    }
}
