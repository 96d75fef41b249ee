/*
 * Builds a single Guice injector from NodeModule and, when a zip path is given, imports that
 * backup. It then has the injector create the maintenance actions, client event store and control
 * center, and starts the control center. Finally it parks the main thread on a latch that only the
 * shutdown hook releases.
 */
package bootstrap;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.mbean.MaintenanceActions;

import app.backup2.BackupImport;
import app.clientevents.ClientEventStore;
import lifecycle.ShutdownStatus;
import messaging.MessageBus;
import ui.ControlCenterServer;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the node: one injector from {@link NodeModule} creates the parts; the node runs until the
 * process is stopped, then closes what it opened.
 */
public class Main {

    private static final Logger log = LoggerFactory.getLogger(Main.class);

    public static void main(final String @NotNull [] args) throws InterruptedException {
        final Injector injector = Guice.createInjector(new NodeModule());
        // The first argument, when given, is read as a zip path, and its import finishes before
        // any of the later instances are requested from the injector.
        if (args.length > 0) {
            injector.getInstance(BackupImport.class).importZip(new File(args[0]));
        }
        // Both results are discarded; these calls only make the injector create the objects now.
        injector.getInstance(MaintenanceActions.class);
        injector.getInstance(ClientEventStore.class);
        final ControlCenterServer controlCenter = injector.getInstance(ControlCenterServer.class);
        controlCenter.start();
        final CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            log.info("Shutting down");
            ShutdownStatus.SHUTDOWN_REQUESTED.set(true);
            injector.getInstance(MessageBus.class).publish(MessageBus.SHUTDOWN);
            try {
                controlCenter.stop();
            } catch (final Exception e) {
                log.warn("The control center did not stop cleanly", e);
            }
            // Counted down last, after the stop attempt, so main returns only once the hook's
            // steps are done; a failed stop is logged and still reaches this line.
            stopped.countDown();
        }, "shutdown"));
        log.info("Node started");
        stopped.await();
    }
}
