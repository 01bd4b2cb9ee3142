/*
 * Declares a boolean test on a possibly null input and redeclares equals.
 */
package com.zaltezo.common.util.google;

import android.support.annotation.Nullable;

public interface Predicate<T> {
    boolean apply(@Nullable T input);

    @Override
    boolean equals(@Nullable Object object);
}
