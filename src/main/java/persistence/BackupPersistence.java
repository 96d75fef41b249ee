package persistence;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import replication.ReplicationFlags;

import support.TypeReference;

import java.util.List;

import javax.inject.Singleton;

/**
 * Stand-in: the cluster's replication flags, read from every node. This node is alone and holds no
 * flag, as no replication is ever in progress.
 */
@Singleton
public class BackupPersistence {

    /**
     * @param fromAllNodes whether the other nodes' values are read too
     * @return the values stored under the flag
     */
    public <T> @NotNull ListenableFuture<List<T>> readAll(
            final @NotNull ReplicationFlags flag,
            final @NotNull Class<T> type,
            final @NotNull TypeReference<T> typeReference,
            final boolean fromAllNodes) {
        return Futures.immediateFuture(ImmutableList.of());
    }
}
