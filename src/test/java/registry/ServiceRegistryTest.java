/*
 * Builds the NodeModule injector and checks that ServiceRegistry is a singleton whose map holds
 * 144 request types, each mapped to a handler declaring that same request class as its
 * RequestHandler type argument.
 */
package registry;

import bootstrap.NodeModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import handling.RequestHandler;
import requests.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class ServiceRegistryTest {

    @Test
    void injectorBuildsOneRegistryThatMapsEachRequestToItsOwnHandler() {
        final Injector injector = Guice.createInjector(new NodeModule());
        final ServiceRegistry registry = injector.getInstance(ServiceRegistry.class);
        assertSame(registry, injector.getInstance(ServiceRegistry.class));

        final Map<Class<? extends Request>, RequestHandler<?>> providers = registry.getProviders();
        // This count must be updated whenever a handler is added or removed.
        assertEquals(144, providers.size());
        providers.forEach((request, handler) -> assertEquals(request, servedRequest(handler.getClass()), handler.getClass().getName()));
    }

    private static Type servedRequest(final Class<?> handlerClass) {
        // Only interfaces the handler class declares itself are scanned, so a handler that gets
        // RequestHandler through a superclass or a sub-interface ends in the AssertionError.
        for (final Type type : handlerClass.getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == RequestHandler.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        throw new AssertionError(handlerClass.getName() + " is no RequestHandler");
    }
}
