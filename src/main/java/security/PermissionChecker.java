package security;

import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;
import user.UserContext;

/**
 * Decides whether a user may see the control center's views: only the user it knows may.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    public static boolean isPermitted(final @NotNull UserContext userContext, final @Nullable String user) {
        return userContext.getDefaultUser().equals(user);
    }
}
