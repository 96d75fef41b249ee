package topictree;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import session.MessageStore;
import session.SubscriptionStore;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The subscriptions of the node's clients, as the topic tree holds them.
 */
@Singleton
public class ClusterTopicTree {

    private final @NotNull SubscriptionStore subscriptionStore;
    private final @NotNull MessageStore messageStore;

    @Inject
    public ClusterTopicTree(final @NotNull SubscriptionStore subscriptionStore, final @NotNull MessageStore messageStore) {
        this.subscriptionStore = subscriptionStore;
        this.messageStore = messageStore;
    }

    /**
     * Removes the subscriptions of every client that has no session any more.
     */
    public @NotNull ListenableFuture<Void> cleanupOutdatedSubscriptions() {
        for (final String clientId : subscriptionStore.getClientIds()) {
            if (messageStore.getClientSession(clientId) == null) {
                subscriptionStore.removeSubscriptions(clientId);
            }
        }
        return Futures.immediateVoidFuture();
    }
}
