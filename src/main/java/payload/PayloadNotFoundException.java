package payload;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * Thrown when the payload of a stored publish is no longer there.
 */
public class PayloadNotFoundException extends RuntimeException {

    public PayloadNotFoundException(final @NotNull String message) {
        super(message);
    }
}
