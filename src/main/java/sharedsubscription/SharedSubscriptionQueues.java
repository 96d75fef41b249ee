/*
 * Keeps one in-memory queue per shared subscription, keyed by share name and topic filter. add
 * creates a queue on first use and appends to it, while keys and get return copies, so callers
 * never hold the live queues. Lookups work with freshly built keys because SharedSubscriptionKey
 * compares by value.
 */
package sharedsubscription;

import com.google.common.collect.ImmutableList;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

import queue.QueuedMessageEntry;

import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The queues of the shared subscriptions, one per share name and topic filter, each in arrival order.
 */
public class SharedSubscriptionQueues {

    private final @NotNull ConcurrentHashMap<SharedSubscriptionKey, Queue<QueuedMessageEntry>> queues = new ConcurrentHashMap<>();

    public @NotNull ImmutableList<SharedSubscriptionKey> keys() {
        // A snapshot in the map's iteration order, which is not sorted; SharedSubscriptionProvider
        // sorts it when asked.
        return ImmutableList.copyOf(queues.keySet());
    }

    public @NotNull ImmutableList<QueuedMessageEntry> get(final @NotNull SharedSubscriptionKey key) {
        final Queue<QueuedMessageEntry> queue = queues.get(key);
        // Copies the queue, so entries added later do not appear in the returned list; an unknown
        // key gives an empty list.
        return queue == null ? ImmutableList.of() : ImmutableList.copyOf(queue);
    }

    public void add(final @NotNull SharedSubscriptionKey key, final @NotNull QueuedMessageEntry entry) {
        // computeIfAbsent makes creating the queue atomic, so two first adds for one key share a
        // single queue and neither entry is lost.
        queues.computeIfAbsent(key, k -> new ConcurrentLinkedQueue<>()).add(entry);
    }

    /**
     * Names one shared subscription: its share name and its topic filter. The backup writes it as
     * "<share name>/<topic filter>"; a share name holds no '/'.
     */
    public static final class SharedSubscriptionKey {

        private final @NotNull String shareName;
        private final @NotNull String topicFilter;

        public SharedSubscriptionKey(final @NotNull String shareName, final @NotNull String topicFilter) {
            this.shareName = shareName;
            this.topicFilter = topicFilter;
        }

        public @NotNull String getShareName() {
            return shareName;
        }

        public @NotNull String getTopicFilter() {
            return topicFilter;
        }

        @Override
        public boolean equals(final @Nullable Object o) {
            // Both parts must match: keys ("g1", "a/b") and ("g1", "a/c") name different queues.
            return o instanceof SharedSubscriptionKey
                    && shareName.equals(((SharedSubscriptionKey) o).shareName)
                    && topicFilter.equals(((SharedSubscriptionKey) o).topicFilter);
        }

        @Override
        public int hashCode() {
            // Hashes the same fields that equals compares, so equal keys find the same queue.
            return Objects.hash(shareName, topicFilter);
        }
    }
}
