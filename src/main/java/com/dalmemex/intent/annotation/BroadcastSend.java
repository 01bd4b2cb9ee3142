/*
 * Runtime-retained method annotation holding a required action string and an isLocal flag that
 * defaults to true.
 */
package com.dalmemex.intent.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BroadcastSend {
    boolean isLocal() default true;

    String action();
}
