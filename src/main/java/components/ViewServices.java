package components;

import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;
import com.vaadin.server.VaadinSession;
import com.vaadin.ui.UI;
import user.UserContext;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What every view reads about the session it is shown in, from any thread.
 */
@Singleton
public class ViewServices {

    private final @NotNull UserContext userContext;

    @Inject
    public ViewServices(final @NotNull UserContext userContext) {
        this.userContext = userContext;
    }

    /** The user the UI's session is signed in as, read under the session's lock. */
    public @Nullable String getCurrentUser(final @NotNull UI ui) {
        final VaadinSession session = ui.getSession();
        session.lock();
        try {
            return userContext.getUser(session);
        } finally {
            session.unlock();
        }
    }
}
