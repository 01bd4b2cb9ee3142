package com.zaltezo.common.util.google;

import android.support.annotation.Nullable;

/**
 * Factories for common {@link Predicate}s.
 */
public final class Predicates {

    private Predicates() {
    }

    /**
     * A predicate that is true when its input is an instance of {@code clazz}; null is never an
     * instance.
     */
    public static Predicate<Object> instanceOf(final Class<?> clazz) {
        return new Predicate<Object>() {
            @Override
            public boolean apply(@Nullable Object input) {
                return clazz.isInstance(input);
            }
        };
    }
}
