package layouts;

import com.vaadin.ui.VerticalLayout;

/**
 * A vertical layout of the control center: its own style name and no margin unless one is set.
 */
public class StyledVerticalLayout extends VerticalLayout {

    public StyledVerticalLayout() {
        setMargin(false);
        addStyleName("hmq-vertical-layout");
    }
}
