/*
 * Null-safe helpers for RxJava Disposables: a null or already disposed one counts as disposed, and
 * dispose only acts on a live one.
 */
package com.zaltezo.consumermall.util;

import io.reactivex.disposables.Disposable;

public class DisposableUtil {

    public static boolean isDisposable(Disposable disposable) {
        return (disposable == null || disposable.isDisposed());
    }

    public static void dispose(Disposable disposable) {
        if (!isDisposable(disposable)) {
            disposable.dispose();
        }
    }

}
