package messaging;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Singleton;

/**
 * Hands a message on a topic to every listener of that topic, in the order they subscribed, on the
 * publishing thread.
 */
@Singleton
public class MessageBus {

    /** Published once when the program stops; the parts close what they opened. */
    public static final @NotNull String SHUTDOWN = "shutdown";

    private final @NotNull Map<String, List<Runnable>> listeners = new ConcurrentHashMap<>();

    public void subscribe(final @NotNull String topic, final @NotNull Runnable listener) {
        listeners.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void publish(final @NotNull String topic) {
        for (final Runnable listener : listeners.getOrDefault(topic, List.of())) {
            listener.run();
        }
    }
}
