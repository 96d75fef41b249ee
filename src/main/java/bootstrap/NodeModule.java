package bootstrap;

import com.codahale.metrics.MetricRegistry;
import com.google.inject.AbstractModule;
import com.google.inject.Scopes;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.Matchers;
import com.google.inject.spi.InjectionListener;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;
import com.hivemq.bootstrap.ioc.lazysingleton.LazySingleton;
import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.annotation.PostConstruct;

/**
 * The program's bindings: the lazy-singleton scope, a call of each {@link PostConstruct} method
 * once its object is injected, and the one metric registry.
 */
public class NodeModule extends AbstractModule {

    @Override
    protected void configure() {
        bindScope(LazySingleton.class, Scopes.SINGLETON);
        bindListener(Matchers.any(), new PostConstructListener());
        bind(MetricRegistry.class).toInstance(new MetricRegistry());
        install(new ui.ControlCenterModule());
    }

    private static class PostConstructListener implements TypeListener {

        @Override
        public <I> void hear(final @NotNull TypeLiteral<I> type, final @NotNull TypeEncounter<I> encounter) {
            for (Class<?> c = type.getRawType(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (final Method method : c.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(PostConstruct.class)) {
                        method.setAccessible(true);
                        encounter.register((InjectionListener<I>) injectee -> invoke(method, injectee));
                    }
                }
            }
        }

        private static void invoke(final @NotNull Method method, final @NotNull Object injectee) {
            try {
                method.invoke(injectee);
            } catch (final InvocationTargetException e) {
                throw new IllegalStateException("@PostConstruct of " + method.getDeclaringClass().getName() + " failed", e.getCause());
            } catch (final IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
