/*
 * Restores a backup zip by submitting one ZipImportTask per non-directory entry to a fixed thread
 * pool, waiting on every task, then logging the shared counters and deciding the result. The tasks
 * share the success flag, failed flag and counter map created here. The outcome is true only when
 * success is still true and failed was never set. A task that throws, or a zip that cannot be
 * opened, sets failed. The pool is shut down on every path, including when the wait is
 * interrupted.
 */
package app.backup2;

import configuration.ConfigContext;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Restores a backup zip into the node's stores: one {@link ZipImportTask} per entry, all sharing
 * one success flag, one failed flag and the counters of what was imported.
 */
@Singleton
public class BackupImport {

	private static final @NotNull Logger log = LoggerFactory.getLogger(BackupImport.class);

	/** The counters that ZipImportTask raises, in the order they are logged. */
	static final @NotNull List<String> COUNTERS = List.of("Client Counter", "Subscription Counter", "Client Queue Counter",
			"Attribute Counter", "Shared Queue Counter", "Retained Counter");

	private final @NotNull ConfigContext services;
	private final @NotNull ImportWriter importWriter;

	@Inject
	public BackupImport(final @NotNull ConfigContext services, final @NotNull ImportWriter importWriter) {
		this.services = services;
		this.importWriter = importWriter;
	}

	/**
	 * Imports every entry of the zip and waits until all are done.
	 *
	 * @return true when every record of the zip was imported or skipped as expired
	 */
	public boolean importZip(final @NotNull File file) throws InterruptedException {
		final long startTime = System.currentTimeMillis();
		final AtomicBoolean success = new AtomicBoolean(true);
		final AtomicBoolean failed = new AtomicBoolean(false);
		// A LinkedHashMap keeps the COUNTERS order, so the summary at the end logs in that order,
		// and every key exists before the first task is submitted.
		final Map<String, AtomicLong> counters = new LinkedHashMap<>();
		COUNTERS.forEach(counter -> counters.put(counter, new AtomicLong()));
		log.info("Importing data from file '{}'", file.getAbsolutePath());

		// One thread per available processor, with the remaining entries queued; for example, 20
		// entries on 4 processors run at most 4 at a time.
		final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
		// Each task is handed this ZipFile, and it is closed only after the loop below has awaited
		// every task.
		try (final ZipFile zipFile = new ZipFile(file)) {
			final List<Future<?>> tasks = new ArrayList<>();
			final Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				final ZipEntry entry = entries.nextElement();
				if (!entry.isDirectory()) {
					tasks.add(executor.submit(new ZipImportTask(services, importWriter, entry, zipFile, success, file,
							startTime, failed, counters)));
				}
			}
			// The futures are awaited in submission order, and a failed one does not stop the
			// loop, so every task has ended before the zip closes, unless the wait is interrupted.
			for (final Future<?> task : tasks) {
				try {
					task.get();
				} catch (final ExecutionException e) {
					log.error("Data import from file '" + file.getName() + "' failed:", e.getCause());
					failed.set(true);
				}
			}
		} catch (final IOException e) {
			log.error("Could not open backup file '{}': {}", file.getAbsolutePath(), e.getMessage());
			failed.set(true);
		} finally {
			// This runs on every path. After a normal wait all tasks are done, so it interrupts
			// work only when the wait itself was interrupted.
			executor.shutdownNow();
		}

		counters.forEach((name, count) -> log.info("Imported {}: {}", name, count.get()));
		final boolean imported = success.get() && !failed.get();
		if (imported) {
			log.info("Data import from file '{}' finished successfully after {}ms.", file.getName(),
					System.currentTimeMillis() - startTime);
		} else {
			log.warn("Data import from file '{}' finished after {}ms, but not every record could be imported.",
					file.getName(), System.currentTimeMillis() - startTime);
		}
		return imported;
	}
}
