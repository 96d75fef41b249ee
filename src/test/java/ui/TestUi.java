/*
 * Builds a UI whose session uses a production-mode service and its own lock, with no servlet
 * container running, and then drives that UI from tests. The poll method replays the browser's
 * poll call through the server RPC manager. The texts method collects label values depth-first.
 */
package ui;

import com.vaadin.server.DefaultDeploymentConfiguration;
import com.vaadin.server.ServerRpcManager;
import com.vaadin.server.ServerRpcMethodInvocation;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinServlet;
import com.vaadin.server.VaadinServletService;
import com.vaadin.server.VaadinSession;
import com.vaadin.shared.ui.ui.UIServerRpc;
import com.vaadin.ui.Component;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A UI in a session without a servlet, for the view tests; its session lock works as in a request.
 */
public final class TestUi {

    private TestUi() {
    }

    public static UI create() throws Exception {
        final Properties production = new Properties();
        production.setProperty("productionMode", "true");
        final VaadinServletService service = new VaadinServletService(new VaadinServlet(),
                new DefaultDeploymentConfiguration(UI.class, production));
        service.init();
        // The session hands out this one lock, so tests and framework code lock the same
        // ReentrantLock, which one thread may take again.
        final Lock lock = new ReentrantLock();
        final VaadinSession session = new VaadinSession(service) {
            @Override
            public Lock getLockInstance() {
                return lock;
            }
        };
        final UI ui = new UI() {
            @Override
            protected void init(final VaadinRequest request) {
            }
        };
        // The UI is attached with the session locked, as during a request, and the finally block
        // releases the lock even if setSession throws.
        session.lock();
        try {
            ui.setSession(session);
        } finally {
            session.unlock();
        }
        return ui;
    }

    /** The poll that the browser sends every poll interval. */
    public static void poll(final UI ui) throws Exception {
        final ServerRpcMethodInvocation poll = new ServerRpcMethodInvocation(ui.getConnectorId(), UIServerRpc.class, "poll", 0);
        // The poll method takes no arguments, so an empty parameter array is set before the call
        // is applied.
        poll.setParameters(new Object[0]);
        ServerRpcManager.applyInvocation(ui, poll);
    }

    /** The values of all labels below the parent, in order. */
    public static List<String> texts(final HasComponents parent) {
        final List<String> texts = new ArrayList<>();
        // Labels inside a nested container appear at that container's place among its siblings.
        // Components that are neither labels nor containers add nothing, and an empty parent gives
        // an empty list.
        for (final Component child : parent) {
            if (child instanceof Label) {
                texts.add(((Label) child).getValue());
            } else if (child instanceof HasComponents) {
                texts.addAll(texts((HasComponents) child));
            }
        }
        return texts;
    }
}
