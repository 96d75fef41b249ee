package bootstrap;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ui.ControlCenterServer;

/**
 * Starts the node: one injector from {@link NodeModule} creates the parts; the node runs until the
 * process is stopped, then closes what it opened.
 */
public class Main {

    private static final Logger log = LoggerFactory.getLogger(Main.class);

    public static void main(final String @NotNull [] args) throws InterruptedException {
        final Injector injector = Guice.createInjector(new NodeModule());
        final CountDownLatch stopped = new CountDownLatch(1);
        final ControlCenterServer controlCenter = injector.getInstance(ControlCenterServer.class);
        controlCenter.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            log.info("Shutting down");
            try {
                controlCenter.stop();
            } catch (final Exception e) {
                log.warn("The control center did not stop cleanly", e);
            }
            stopped.countDown();
        }, "shutdown"));
        log.info("Node started");
        stopped.await();
    }
}
