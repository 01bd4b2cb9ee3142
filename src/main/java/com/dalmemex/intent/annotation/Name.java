/*
 * Parameter annotation kept at runtime with one required string; being @Documented, it appears in
 * the Javadoc of annotated elements.
 */
package com.dalmemex.intent.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Name {
    String value();
}
