/*
 * Lists the MQTT 5 retain-handling options with their wire codes 0, 1 and 2, and maps a code back
 * to its constant.
 */
package subscribe;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * When retained messages are sent for a new subscription (MQTT 5).
 */
public enum RetainHandling {
    SEND(0),
    SEND_IF_SUBSCRIPTION_DOES_NOT_EXIST(1),
    DO_NOT_SEND(2);

    private final int code;

    RetainHandling(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static @NotNull RetainHandling fromCode(final int code) {
        for (final RetainHandling retainHandling : values()) {
            if (retainHandling.code == code) {
                return retainHandling;
            }
        }
        // Any other code, such as 3, is rejected here rather than mapped to a default.
        throw new IllegalArgumentException("No retain handling " + code);
    }
}
