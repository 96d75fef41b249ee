/*
 * Draws an HTML rule spanning the full width, styled as "hmq-divider".
 */
package components;

import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.Label;

/**
 * A horizontal rule between sections.
 */
public class Divider extends Label {

    public Divider() {
        super("<hr/>", ContentMode.HTML);
        setWidth("100%");
        setStyleName("hmq-divider");
    }
}
