package components;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * How serious an alert is, with the style name that an {@link AlertBox} of that level takes.
 */
public enum AlertLevel {
    WARN("hmq-alert-warn"),
    ERROR("hmq-alert-error");

    private final @NotNull String styleName;

    AlertLevel(final @NotNull String styleName) {
        this.styleName = styleName;
    }

    public @NotNull String getStyleName() {
        return styleName;
    }
}
