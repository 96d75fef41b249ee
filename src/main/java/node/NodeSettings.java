package node;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.util.UUID;

import javax.inject.Singleton;

/**
 * This node's identity: a short random id, new for each run of the node.
 */
@Singleton
public class NodeSettings {

    private final @NotNull String nodeId = UUID.randomUUID().toString().substring(0, 8);

    public @NotNull String getNodeId() {
        return nodeId;
    }
}
