/*
 * Shows plain text styled as "hmq-key" to caption a value.
 */
package components;

import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.vaadin.ui.Label;

/**
 * The caption of a value.
 */
public class KeyLabel extends Label {

    public KeyLabel(final @NotNull String text) {
        super(text);
        setStyleName("hmq-key");
    }
}
