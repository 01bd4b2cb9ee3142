/*
 * Defines the results the observers report: onSuccess for success codes, onFailure with an
 * ExceptionBean for error codes or stream errors, and onStop after completion or an error.
 */
package com.zaltezo.consumermall.net;

import com.zaltezo.consumermall.net.exception.ExceptionBean;

/**
 * Description:公共网络请求回调
 *
 */

public interface TaskCallback<T> {
    void onSuccess(T value);

    void onFailure(ExceptionBean exception);

    void onStop();
}
