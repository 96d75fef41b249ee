/*
 * Shows an HTML message across the full width of its container. The level only swaps the style
 * name.
 */
package components;

import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.Label;

/**
 * A box with a message in HTML, styled by its {@link AlertLevel}.
 */
public class AlertBox extends CssLayout {

    /**
     * Starts empty; callers set its HTML text through getMessageLabel.
     */
    private final @NotNull Label messageLabel = new Label("", ContentMode.HTML);

    public AlertBox() {
        setStyleName("hmq-alert");
        setWidth("100%");
        messageLabel.setWidth("100%");
        addComponent(messageLabel);
    }

    public void setLevel(final @NotNull AlertLevel level) {
        // Clears every level style first, so setLevel(WARN) then setLevel(ERROR) leaves only
        // "hmq-alert-error".
        for (final AlertLevel other : AlertLevel.values()) {
            removeStyleName(other.getStyleName());
        }
        addStyleName(level.getStyleName());
    }

    public @NotNull Label getMessageLabel() {
        return messageLabel;
    }
}
