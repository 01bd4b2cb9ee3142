/*
 * Replacement for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions 2), which no registry
 * serves here. It really asks Android for the permissions, through the headless fragment of
 * com.dalmemex.permission.PermissionDispatcher, and emits one Boolean: true only when all of them
 * are granted. Only the members the app calls are here.
 */
package com.tbruyelle.rxpermissions2;

import android.support.v4.app.FragmentActivity;

import com.dalmemex.permission.PermissionDispatcher;
import com.dalmemex.permission.PermissionObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Asks for the permissions when subscribed (on the main thread) and emits once: true when all
     * are granted, false when any is refused (a dismissed prompt counts as refused), then completes.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                PermissionDispatcher.with(mActivity)
                        .request(permissions)
                        .subscribe(new PermissionObserver() {
                            private boolean granted;

                            @Override
                            public void onGranted() {
                                granted = true;
                            }

                            @Override
                            public void onDenied(String[] denies) {
                                granted = false;
                            }

                            @Override
                            public void onDeniedForever(String[] foreverDeny) {
                                granted = false;
                            }

                            @Override
                            public void onComplete() {
                                emitter.onNext(granted);
                                emitter.onComplete();
                            }
                        });
            }
        });
    }
}
