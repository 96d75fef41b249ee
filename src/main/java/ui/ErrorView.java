package ui;

import com.vaadin.navigator.View;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

/**
 * The view shown when a view may not be seen by the user, could not be loaded or does not exist.
 */
public class ErrorView extends VerticalLayout implements View {

    public ErrorView() {
        final Label title = new Label("Error");
        title.setStyleName("hmq-title");
        addComponents(title, new Label("This page is not available."));
    }
}
