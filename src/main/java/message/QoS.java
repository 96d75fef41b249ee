/*
 * Maps the three QoS levels to and from their integer codes 0, 1 and 2.
 */
package message;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * The MQTT quality of service levels.
 */
public enum QoS {
    AT_MOST_ONCE(0),
    AT_LEAST_ONCE(1),
    EXACTLY_ONCE(2);

    private final int code;

    QoS(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear scan over the constants; any code outside 0 to 2, such as 3 or -1, throws
     * IllegalArgumentException.
     */
    public static @NotNull QoS fromCode(final int code) {
        for (final QoS qos : values()) {
            if (qos.code == code) {
                return qos;
            }
        }
        throw new IllegalArgumentException("No QoS " + code);
    }
}
