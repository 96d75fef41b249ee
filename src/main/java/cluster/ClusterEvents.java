package cluster;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Singleton;

/**
 * Stand-in: this node is alone, so no cluster membership change happens unless one is fired at it.
 */
@Singleton
public class ClusterEvents {

    /**
     * Told of each change of a node and of the cluster's size after it.
     */
    public interface Listener {
        void onChange(@NotNull NodeState node, int clusterSize);
    }

    private final @NotNull List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(final @NotNull Listener listener) {
        listeners.add(listener);
    }

    public void fire(final @NotNull NodeState node, final int clusterSize) {
        for (final Listener listener : listeners) {
            listener.onChange(node, clusterSize);
        }
    }
}
