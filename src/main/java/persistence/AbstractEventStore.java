package persistence;

import com.codahale.metrics.Gauge;
import com.codahale.metrics.MetricRegistry;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import configuration.ConfigProperties;
import messaging.MessageBus;
import util.TaskScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.rocksdb.BlockBasedTableConfig;
import org.rocksdb.LRUCache;
import org.rocksdb.Options;
import org.rocksdb.RocksDB;
import org.rocksdb.Statistics;
import org.rocksdb.TickerType;
import org.slf4j.Logger;

/**
 * A store kept in RocksDB, one database per bucket under {@code <home>/data/<name>/<version tag>/}.
 * {@link #start()} opens the databases on the task scheduler and lets the store recover; they are
 * closed when the program stops ({@link MessageBus#SHUTDOWN}).
 */
public abstract class AbstractEventStore {

    static {
        RocksDB.loadLibrary();
    }

    /** One database per bucket, opened by {@link #start()}. */
    protected final @NotNull RocksDB @NotNull [] databases;

    private final @NotNull TaskScheduler tasks;
    private final @NotNull MessageBus messageBus;
    private final @NotNull MetricRegistry metrics;
    private final @NotNull ConfigProperties properties;
    private final int memtableSizePortion;
    private final int blockCacheSizePortion;
    private final int blockSize;
    private final boolean exposeStatistics;
    private final @NotNull List<Options> options = new ArrayList<>();
    private LRUCache blockCache;
    private boolean closed;

    /**
     * @param memtableSizePortion   all buckets' memtables together take this part of the heap size
     * @param blockCacheSizePortion the block cache the buckets share takes this part of the heap size
     * @param blockSize             bytes per table block
     * @param exposeStatistics      whether the statistics of {@link #createOptions()} are registered as
     *                              metrics
     */
    protected AbstractEventStore(final @NotNull TaskScheduler tasks, final @NotNull MessageBus messageBus,
            final @NotNull MetricRegistry metrics, final @NotNull ConfigProperties properties, final int bucketCount,
            final int memtableSizePortion, final int blockCacheSizePortion, final int blockSize,
            final boolean exposeStatistics) {
        this.tasks = tasks;
        this.messageBus = messageBus;
        this.metrics = metrics;
        this.properties = properties;
        this.databases = new RocksDB[bucketCount];
        this.memtableSizePortion = memtableSizePortion;
        this.blockCacheSizePortion = blockCacheSizePortion;
        this.blockSize = blockSize;
        this.exposeStatistics = exposeStatistics;
    }

    protected abstract @NotNull String getName();

    /** The folder of the data layout, so data of another layout is never opened. */
    protected abstract @NotNull String getVersionTag();

    protected abstract @NotNull Options createOptions();

    protected abstract @NotNull Logger getLogger();

    /** Rebuilds the in-memory state from the opened databases. */
    protected abstract void recover();

    public int getBucketCount() {
        return databases.length;
    }

    protected void start() {
        final File folder = new File(new File(new File(properties.getHomeFolder(), "data"), getName()), getVersionTag());
        final long heap = Runtime.getRuntime().maxMemory();
        blockCache = new LRUCache(heap / blockCacheSizePortion);
        final List<Future<RocksDB>> opening = new ArrayList<>();
        for (int i = 0; i < databases.length; i++) {
            final Options bucketOptions = createOptions()
                    .setWriteBufferSize(heap / memtableSizePortion / databases.length)
                    .setTableFormatConfig(new BlockBasedTableConfig().setBlockCache(blockCache).setBlockSize(blockSize));
            options.add(bucketOptions);
            final File bucketFolder = new File(folder, "bucket-" + i);
            if (!bucketFolder.isDirectory() && !bucketFolder.mkdirs()) {
                throw new IllegalStateException("Cannot create " + bucketFolder);
            }
            opening.add(tasks.submit(() -> RocksDB.open(bucketOptions, bucketFolder.getPath())));
        }
        try {
            for (int i = 0; i < databases.length; i++) {
                databases[i] = opening.get(i).get();
            }
        } catch (final ExecutionException | InterruptedException e) {
            throw new IllegalStateException("Cannot open " + folder, e instanceof ExecutionException ? e.getCause() : e);
        }
        messageBus.subscribe(MessageBus.SHUTDOWN, this::close);
        if (exposeStatistics) {
            metrics.register("persistence." + getName() + ".bytes-written",
                    (Gauge<Long>) () -> tickerCount(TickerType.BYTES_WRITTEN));
            metrics.register("persistence." + getName() + ".bytes-read",
                    (Gauge<Long>) () -> tickerCount(TickerType.BYTES_READ));
        }
        getLogger().info("Opened {} buckets in {}", databases.length, folder);
        recover();
    }

    private synchronized long tickerCount(final @NotNull TickerType type) {
        long count = 0;
        for (int i = 0; !closed && i < options.size(); i++) {
            try (Statistics statistics = options.get(i).statistics()) {
                count += statistics.getTickerCount(type);
            }
        }
        return count;
    }

    /**
     * Closes the databases; called when the program stops.
     */
    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        for (final RocksDB db : databases) {
            if (db != null) {
                db.close();
            }
        }
        options.forEach(Options::close);
        if (blockCache != null) {
            blockCache.close();
        }
        getLogger().info("Closed {}", getName());
    }
}
