/*
 * Configures the injector. The LazySingleton scope gets singleton behaviour, and a type listener
 * runs each @PostConstruct method after Guice injects an object. The metric registry and an
 * @Original-qualified FileSystemInfo are bound to single instances. Two provider methods build
 * daemon thread pools through daemonPool; the pools differ only in thread-name format and in which
 * settings give their size and keep-alive.
 */
package bootstrap;

import concurrent.ServiceExecutor;

import configuration.ConfigDefaults;
import configuration.ConfigProperties;

import com.codahale.metrics.MetricRegistry;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.Matchers;
import com.google.inject.spi.InjectionListener;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;
import com.hivemq.bootstrap.ioc.lazysingleton.LazySingleton;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import executors.ExportExecutor;

import filesystem.FileSystemInfo;

import qualifiers.Original;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.inject.Singleton;

/**
 * The program's bindings: the lazy-singleton scope, a call of each {@link PostConstruct} method
 * once its object is injected, the one metric registry, and the executors of the data backup and
 * the control center.
 */
public class NodeModule extends AbstractModule {

    @Override
    protected void configure() {
        // Classes annotated with the lazy-singleton scope get one instance per injector, the same
        // as javax Singleton.
        bindScope(LazySingleton.class, Scopes.SINGLETON);
        bindListener(Matchers.any(), new PostConstructListener());
        bind(MetricRegistry.class).toInstance(new MetricRegistry());
        // Only the @Original-qualified key is bound here; an unqualified FileSystemInfo is not
        // bound by this module.
        bind(FileSystemInfo.class).annotatedWith(Original.class).toInstance(new FileSystemInfo());
    }

    /**
     * The data backup's executor: its pool size and keep-alive (seconds) are settings.
     */
    @Provides
    @Singleton
    @ExportExecutor
    @NotNull ListeningExecutorService exportExecutor(final @NotNull ConfigProperties configuration) {
        return daemonPool("data-backup-%d", configuration.getInt("data-backup.write-executor.pool-size"),
                configuration.getLong("data-backup.write-executor.keep-alive"));
    }

    /**
     * The executor on which the control center's views load their content.
     */
    @Provides
    @Singleton
    @ServiceExecutor
    @NotNull ListeningExecutorService serviceExecutor(final @NotNull ConfigProperties configuration) {
        return daemonPool("control-center-%d", configuration.getInt(ConfigDefaults.CONTROL_CENTER_THREAD_POOL_SIZE_MAXIMUM),
                configuration.getLong(ConfigDefaults.CONTROL_CENTER_THREAD_POOL_KEEP_ALIVE_SECONDS));
    }

    private static @NotNull ListeningExecutorService daemonPool(
            final @NotNull String nameFormat, final int size, final long keepAliveSeconds) {
        // Core and maximum size are both the setting and the queue is unbounded, so the pool never
        // grows past size threads. With size 4, a fifth concurrent task waits in the queue. A size
        // below one makes the constructor throw IllegalArgumentException.
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new ThreadFactoryBuilder().setNameFormat(nameFormat).setDaemon(true).build());
        // Lets even core threads end after keepAliveSeconds idle, so an unused pool drops to zero
        // threads. This call throws IllegalArgumentException when the keep-alive is not above
        // zero. Daemon threads do not keep the JVM running.
        executor.allowCoreThreadTimeOut(true);
        return MoreExecutors.listeningDecorator(executor);
    }

    private static class PostConstructListener implements TypeListener {

        @Override
        public <I> void hear(final @NotNull TypeLiteral<I> type, final @NotNull TypeEncounter<I> encounter) {
            // Walks the raw type and its superclasses, stopping before Object, so inherited
            // annotated methods are registered too. getDeclaredMethods includes private ones,
            // which is why setAccessible is called.
            for (Class<?> c = type.getRawType(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (final Method method : c.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(PostConstruct.class)) {
                        method.setAccessible(true);
                        // The registered listener runs for each injected instance of the type,
                        // after Guice has injected its members.
                        encounter.register((InjectionListener<I>) injectee -> invoke(method, injectee));
                    }
                }
            }
        }

        private static void invoke(final @NotNull Method method, final @NotNull Object injectee) {
            try {
                // Invoked with no arguments, so annotated methods must take none. An exception
                // thrown by the method arrives wrapped in InvocationTargetException; its cause is
                // rewrapped with the declaring class's name so the failing method can be found.
                method.invoke(injectee);
            } catch (final InvocationTargetException e) {
                throw new IllegalStateException("@PostConstruct of " + method.getDeclaringClass().getName() + " failed", e.getCause());
            } catch (final IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
