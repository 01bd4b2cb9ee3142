/*
 * Checks that an object is an instance of a class, printing a ClassCastException with the message
 * and returning false instead of throwing.
 */
package com.zaltezo.consumermall.util;

import com.zaltezo.common.util.google.Predicates;

public class ClassChecker {
    public static boolean checkInstance(Class<?> clazz, Object object, String message) {
        if (!Predicates.instanceOf(clazz).apply(object)) {
            new ClassCastException(message).printStackTrace();
            return false;
        }
        return true;
    }
}
