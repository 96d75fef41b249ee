package lifecycle;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Set once when the node begins to shut down.
 */
public final class ShutdownStatus {

    public static final @NotNull AtomicBoolean SHUTDOWN_REQUESTED = new AtomicBoolean(false);

    private ShutdownStatus() {
    }
}
