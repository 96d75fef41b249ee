package ui;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import concurrent.ServiceExecutor;
import configuration.ConfigDefaults;
import configuration.ConfigProperties;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

/**
 * The control center's bindings: the executor on which the views load their content, sized by
 * control-center.thread-pool.size.maximum.
 */
public class ControlCenterModule extends AbstractModule {

    @Provides
    @Singleton
    @ServiceExecutor
    @NotNull ListeningExecutorService serviceExecutor(final @NotNull ConfigProperties configProperties) {
        final int size = configProperties.getInt(ConfigDefaults.CONTROL_CENTER_THREAD_POOL_SIZE_MAXIMUM);
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size,
                configProperties.getLong(ConfigDefaults.CONTROL_CENTER_THREAD_POOL_KEEP_ALIVE_SECONDS), TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new ThreadFactoryBuilder().setNameFormat("control-center-%d").setDaemon(true).build());
        executor.allowCoreThreadTimeOut(true);
        return MoreExecutors.listeningDecorator(executor);
    }
}
