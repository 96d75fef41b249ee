package user;

import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;
import com.vaadin.server.VaadinSession;
import configuration.ConfigDefaults;
import configuration.ConfigProperties;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Stand-in: no login server; each control-center session is signed in as the configured default user. */
@Singleton
public class UserContext {

    private static final String USER_ATTRIBUTE = "control-center.user";

    private final @NotNull String defaultUser;

    @Inject
    public UserContext(final @NotNull ConfigProperties configProperties) {
        defaultUser = configProperties.getString(ConfigDefaults.CONTROL_CENTER_DEFAULT_USER_NAME);
    }

    public @NotNull String getDefaultUser() {
        return defaultUser;
    }

    /** Signs the session in as the default user; the caller holds the session's lock. */
    public void signIn(final @NotNull VaadinSession session) {
        session.setAttribute(USER_ATTRIBUTE, defaultUser);
    }

    /** The user the session is signed in as; the caller holds the session's lock. */
    public @Nullable String getUser(final @NotNull VaadinSession session) {
        return (String) session.getAttribute(USER_ATTRIBUTE);
    }
}
