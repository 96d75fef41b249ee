package attribute;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * Which attributes of a bucket a read returns: those of one client, or those of every client.
 */
public class AttributeQuery {

    private final boolean allClients;
    private final @NotNull String clientId;

    public AttributeQuery(final boolean allClients, final @NotNull String clientId) {
        this.allClients = allClients;
        this.clientId = clientId;
    }

    public boolean isAllClients() {
        return allClients;
    }

    public @NotNull String getClientId() {
        return clientId;
    }
}
