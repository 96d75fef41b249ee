/*
 * Writes any unexpected throwable to one shared SLF4J logger at error level.
 */
package logging;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs an unexpected error in one place.
 */
public final class ErrorLogger {

    private static final @NotNull Logger log = LoggerFactory.getLogger(ErrorLogger.class);

    private ErrorLogger() {
    }

    public static void log(final @NotNull Throwable throwable) {
        // The throwable is passed last, past the single placeholder, so SLF4J logs its stack trace
        // as well as its message.
        log.error("Unexpected error: {}", throwable.getMessage(), throwable);
    }
}
