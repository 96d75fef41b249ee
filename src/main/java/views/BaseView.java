/*
 * Base for views whose content loads in the background. enter captures the current UI, shows the
 * title and a loading layout, then asks the subclass for a future of the content. On success the
 * loading layout is swapped for the content under the UI's lock; on failure ViewContext logs the
 * cause and navigates to the error view.
 */
package views;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;
import com.vaadin.navigator.View;
import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import components.ViewServices;
import ui.ViewContext;

/**
 * A control-center view that loads its content in the background: on enter it shows its title and
 * loading layout, runs {@link #loadContent()}, and puts the loaded component in the loading
 * layout's place under the UI's lock.
 */
public abstract class BaseView extends VerticalLayout implements View {

    private final @NotNull ViewServices viewServices;
    private final @NotNull ViewContext viewContext;
    /**
     * Runs the load callbacks; the UI change inside them is still made through ui.access.
     */
    private final @NotNull ListeningExecutorService executor;

    protected BaseView(
            final @NotNull ViewServices viewServices,
            final @NotNull ViewContext viewContext,
            final @NotNull ListeningExecutorService executor) {
        this.viewServices = viewServices;
        this.viewContext = viewContext;
        this.executor = executor;
        setWidth("100%");
    }

    @Override
    public void enter(final @NotNull ViewChangeListener.ViewChangeEvent event) {
        // Captured here on the request thread, because UI.getCurrent is thread-bound and not set
        // on the executor threads where the callbacks run.
        final UI ui = UI.getCurrent();
        final Label title = new Label(getMenuCaption());
        title.setStyleName(getTitleStyle());
        // Clears the previous visit's content, so entering again shows a fresh loading state
        // instead of adding to the old one.
        removeAllComponents();
        // getLoadingLayout must return the very instance createLoadingLayout added here, or the
        // later swap will not find it.
        addComponents(title, createLoadingLayout());
        // loadContent is called on the request thread and only returns a future; the work it
        // starts should not block that thread.
        Futures.addCallback(loadContent(), new FutureCallback<>() {
            @Override
            public void onSuccess(final @NotNull Component content) {
                // The swap reaches the browser on the UI's next round trip, which the UI's polling
                // provides.
                ui.access(() -> replaceComponent(getLoadingLayout(), content));
            }

            @Override
            public void onFailure(final @NotNull Throwable t) {
                // The view's name goes into the log message; the UI shown is the one captured at
                // enter.
                viewContext.showError(ui, getViewName(), t);
            }
        }, executor);
    }

    /**
     * Gives subclasses a full-width layout with the shared root style.
     */
    protected @NotNull CssLayout createRootLayout() {
        final CssLayout rootLayout = new CssLayout();
        rootLayout.setWidth("100%");
        rootLayout.setStyleName("hmq-root");
        return rootLayout;
    }

    /**
     * Returns null when the UI's session has no signed-in user.
     */
    protected @Nullable String getCurrentUser(final @NotNull UI ui) {
        return viewServices.getCurrentUser(ui);
    }

    /** Builds the view's content; runs off the request thread. */
    public abstract @NotNull ListenableFuture<Component> loadContent();

    public abstract String getViewName();

    public abstract String getTitleStyle();

    public abstract String getMenuCaption();

    public abstract String getMenuId();

    public abstract VerticalLayout getContentLayout();

    public abstract VerticalLayout getLoadingLayout();

    public abstract VerticalLayout createLoadingLayout();
}
