/*
 * Runtime-retained method annotation carrying one required string value, readable through
 * reflection.
 */
package com.dalmemex.intent.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActivityRequest {
    String value();
}
