package queue;

import com.google.common.collect.ImmutableList;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Singleton;

/**
 * The queues of the clients, in memory, each in arrival order.
 */
@Singleton
public class QueuedMessageStore {

    private final @NotNull ConcurrentHashMap<String, Queue<QueuedMessageEntry>> queues = new ConcurrentHashMap<>();

    /**
     * @param drain whether the returned entries are taken out of the queue
     * @return the client's queue in order, empty when it has none
     */
    public @NotNull List<QueuedMessageEntry> getQueuedMessages(final @NotNull String clientId, final boolean drain) {
        final Queue<QueuedMessageEntry> queue = drain ? queues.remove(clientId) : queues.get(clientId);
        return queue == null ? List.of() : ImmutableList.copyOf(queue);
    }

    public void addQueuedMessage(final @NotNull String clientId, final @NotNull QueuedMessageEntry entry) {
        queues.computeIfAbsent(clientId, id -> new ConcurrentLinkedQueue<>()).add(entry);
    }
}
