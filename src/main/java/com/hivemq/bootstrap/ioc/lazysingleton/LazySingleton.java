package com.hivemq.bootstrap.ioc.lazysingleton;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Scope;

/**
 * One instance per injector, created when it is first asked for. The program's module binds this
 * scope as a singleton scope.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface LazySingleton {
}
