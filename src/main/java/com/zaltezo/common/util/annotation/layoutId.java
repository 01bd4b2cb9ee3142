/*
 * Marks types and fields with an array of layout resource ids. CLASS retention keeps it in class
 * files but out of runtime reflection.
 */
package com.zaltezo.common.util.annotation;

import android.support.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE,ElementType.FIELD})
public @interface layoutId {
    @LayoutRes
    int[] value();
}
