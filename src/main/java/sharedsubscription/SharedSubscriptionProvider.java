package sharedsubscription;

import com.google.common.collect.ImmutableList;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import queue.QueuedMessageEntry;

import util.DiskSpaceMonitor;

import java.util.Comparator;
import java.util.List;

import javax.inject.Singleton;

/**
 * The queues of the shared subscriptions, in memory.
 */
@Singleton
public class SharedSubscriptionProvider {

    private final @NotNull SharedSubscriptionQueues queues = new SharedSubscriptionQueues();

    /**
     * @param sorted whether the keys come ordered by share name, then topic filter
     * @return the keys of all shared subscription queues
     */
    public @NotNull List<SharedSubscriptionQueues.SharedSubscriptionKey> getKeys(
            final @NotNull DiskSpaceMonitor diskSpace, final boolean sorted) {
        final List<SharedSubscriptionQueues.SharedSubscriptionKey> keys = queues.keys();
        return sorted ? ImmutableList.sortedCopyOf(
                Comparator.comparing(SharedSubscriptionQueues.SharedSubscriptionKey::getShareName)
                        .thenComparing(SharedSubscriptionQueues.SharedSubscriptionKey::getTopicFilter), keys) : keys;
    }

    /**
     * @return the queue in order, empty when there is none
     */
    public @NotNull List<QueuedMessageEntry> getQueuedEntries(final @NotNull String shareName, final @NotNull String topicFilter) {
        return queues.get(new SharedSubscriptionQueues.SharedSubscriptionKey(shareName, topicFilter));
    }

    public void addQueuedEntry(
            final @NotNull String shareName, final @NotNull String topicFilter, final @NotNull QueuedMessageEntry entry) {
        queues.add(new SharedSubscriptionQueues.SharedSubscriptionKey(shareName, topicFilter), entry);
    }
}
