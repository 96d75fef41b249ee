package layouts;

import com.vaadin.ui.HorizontalLayout;

/**
 * A horizontal layout of the control center: its own style name and no margin unless one is set.
 */
public class StyledHorizontalLayout extends HorizontalLayout {

    public StyledHorizontalLayout() {
        setMargin(false);
        addStyleName("hmq-horizontal-layout");
    }
}
