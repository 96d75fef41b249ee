/*
 * Starts an embedded Jetty server that serves a Vaadin servlet on every path, with the bind
 * address, port and production-mode flag read from configuration. Each new Vaadin session gets a
 * UI provider that always picks ControlCenterUI and takes each instance from the injected
 * provider, so its constructor dependencies are supplied by the injector. start must run before
 * stop has anything to stop, and a start that fails is rethrown as an unchecked exception naming
 * the host and port.
 */
package ui;

import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.vaadin.server.UIClassSelectionEvent;
import com.vaadin.server.UICreateEvent;
import com.vaadin.server.UIProvider;
import com.vaadin.server.VaadinServlet;
import com.vaadin.ui.UI;
import configuration.ConfigDefaults;
import configuration.ConfigProperties;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import java.net.InetSocketAddress;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.servlet.ServletException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves the control center: a {@link VaadinServlet} on Jetty at
 * control-center.default.bind.address:control-center.default.port, whose sessions get their UIs
 * from the injector.
 */
@Singleton
public class ControlCenterServer {

    private static final Logger log = LoggerFactory.getLogger(ControlCenterServer.class);

    private final @NotNull ConfigProperties configProperties;
    private final @NotNull Provider<ControlCenterUI> uis;
    /**
     * Null until start assigns it; stop relies on that null to do nothing when start never ran.
     */
    private Server server;

    @Inject
    public ControlCenterServer(final @NotNull ConfigProperties configProperties, final @NotNull Provider<ControlCenterUI> uis) {
        this.configProperties = configProperties;
        this.uis = uis;
    }

    public void start() {
        final String host = configProperties.getString(ConfigDefaults.CONTROL_CENTER_DEFAULT_BIND_ADDRESS);
        final int port = configProperties.getInt(ConfigDefaults.CONTROL_CENTER_DEFAULT_PORT);
        // The servlet keeps the provider rather than one UI, so each UI it creates comes fresh
        // from the provider.
        final ServletHolder servlet = new ServletHolder(new ControlCenterServlet(uis));
        // Vaadin reads this init parameter as its production-mode switch; the configured text is
        // passed through unchanged.
        servlet.setInitParameter("productionMode", configProperties.getString(ConfigDefaults.CONTROL_CENTER_PRODUCTION_MODE));
        // SESSIONS turns on HTTP sessions, which Vaadin needs to keep its own session state
        // between requests.
        final ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(servlet, "/*");
        // The server listens only on the resolved configured address, not on every interface.
        server = new Server(new InetSocketAddress(host, port));
        server.setHandler(context);
        try {
            server.start();
        } catch (final Exception e) {
            // Jetty's start declares a plain Exception; wrapping it keeps start free of checked
            // exceptions, and since server is already assigned, stop can still be called after a
            // failed start.
            throw new IllegalStateException("The control center could not start on " + host + ":" + port, e);
        }
        log.info("Control center at http://{}:{}/", host, port);
    }

    public void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
    }

    private static class ControlCenterServlet extends VaadinServlet {

        private final @NotNull Provider<ControlCenterUI> uis;

        ControlCenterServlet(final @NotNull Provider<ControlCenterUI> uis) {
            this.uis = uis;
        }

        @Override
        protected void servletInitialized() throws ServletException {
            // The listener runs once per new Vaadin session and adds this provider to that session
            // only.
            getService().addSessionInitListener(event -> event.getSession().addUIProvider(new UIProvider() {
                @Override
                public Class<? extends UI> getUIClass(final @NotNull UIClassSelectionEvent selection) {
                    // Every request, whatever its path, gets the same UI class.
                    return ControlCenterUI.class;
                }

                @Override
                public UI createInstance(final @NotNull UICreateEvent creation) {
                    // Asks the provider for the instance instead of letting Vaadin construct the
                    // class by reflection, which would skip the injected constructor arguments.
                    return uis.get();
                }
            }));
        }
    }
}
