/*
 * Shows plain text styled as "hmq-value".
 */
package components;

import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.vaadin.ui.Label;

/**
 * A value under its {@link KeyLabel}.
 */
public class ValueLabel extends Label {

    /**
     * Starts empty, so the text can be set later.
     */
    public ValueLabel() {
        this("");
    }

    public ValueLabel(final @NotNull String text) {
        super(text);
        setStyleName("hmq-value");
    }
}
