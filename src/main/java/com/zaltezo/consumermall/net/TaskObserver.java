/*
 * Passes BaseBean replies to onSuccess on a success code and to onFailure otherwise. A
 * token-expiration code also clears the in-memory login info but opens no login screen. Errors go
 * to onFailure and then onStop; completion calls only onStop, so onStop never follows onSuccess
 * directly.
 */
package com.zaltezo.consumermall.net;

import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;

import io.reactivex.Observer;

/**
 * Description:不需要登录的任务回调
 */
public abstract class TaskObserver<T extends BaseBean>
        implements Observer<T>, TaskCallback<T> {

    @Override
    public void onNext(T value) {
        if (ExceptionConstant.isSuccessCode(value.getCode())) {
            onSuccess(value);
        } else {
            if (value.getCode() == ExceptionConstant.CODE_TOKEN_EXPIRATION) {
                LoginHelper.clearLoginInfoInMemory();
            }
            onFailure(ExceptionConstant.build(value));
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onFailure(ExceptionConstant.build(e));
        onStop();
    }

    @Override
    public void onComplete() {
        onStop();
    }

    @Override
    public void onStop() {

    }

}
