package util;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import configuration.ConfigProperties;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The node's pool for background and start-up work, sized by "persistence.startup.thread_pool_size";
 * its daemon threads do not hold the program open.
 */
@Singleton
public class TaskScheduler extends ScheduledThreadPoolExecutor {

    @Inject
    public TaskScheduler(final @NotNull ConfigProperties properties) {
        super(properties.getInt("persistence.startup.thread_pool_size"),
                new ThreadFactoryBuilder().setNameFormat("task-%d").setDaemon(true).build());
    }
}
