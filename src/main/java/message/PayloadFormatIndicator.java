/*
 * Maps the payload format indicator to and from its integer code.
 */
package message;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * The MQTT 5 payload format indicator.
 */
public enum PayloadFormatIndicator {
    UNSPECIFIED(0),
    UTF_8(1);

    private final int code;

    PayloadFormatIndicator(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans all constants for a matching code, so 1 gives UTF_8; a code with no constant, such as
     * 2, throws IllegalArgumentException rather than returning null.
     */
    public static @NotNull PayloadFormatIndicator fromCode(final int code) {
        for (final PayloadFormatIndicator indicator : values()) {
            if (indicator.code == code) {
                return indicator;
            }
        }
        throw new IllegalArgumentException("No payload format indicator " + code);
    }
}
