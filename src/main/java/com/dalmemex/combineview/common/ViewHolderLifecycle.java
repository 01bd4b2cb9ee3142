package com.dalmemex.combineview.common;

/**
 * Implemented by holders that want to know when their row enters or leaves the window. The
 * combineview adapters forward onViewAttachedToWindow / onViewDetachedFromWindow to them.
 */
public interface ViewHolderLifecycle {

    void onViewAttachedToWindow();

    void onViewDetachedFromWindow();
}
