package ui;

import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.vaadin.ui.UI;

import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * How a view hands a failure to its UI: it is logged and the error view is shown.
 */
@Singleton
public class ViewContext {

    public static final String ERROR_VIEW_NAME = "Error";

    private static final Logger log = LoggerFactory.getLogger(ViewContext.class);

    public void showError(final @NotNull UI ui, final @NotNull String viewName, final @NotNull Throwable cause) {
        log.error("The view {} could not be loaded", viewName, cause);
        ui.access(() -> ui.getNavigator().navigateTo(ERROR_VIEW_NAME));
    }
}
