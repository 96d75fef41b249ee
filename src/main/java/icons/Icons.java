package icons;

import com.vaadin.icons.VaadinIcons;
import com.vaadin.server.Resource;

/**
 * The icons of the control center's menu.
 */
public final class Icons {

    public static final Resource LICENSE = VaadinIcons.DIPLOMA;
    public static final Resource DASHBOARD = VaadinIcons.DASHBOARD;

    private Icons() {
    }
}
