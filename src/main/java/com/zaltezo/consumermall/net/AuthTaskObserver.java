/*
 * Routes each JSON reply by its "code" field. A success code passes the raw element to onSuccess.
 * Any other code is re-parsed from the element's JSON text into a BaseBean and reported to
 * onFailure as an ExceptionBean, and a token-expiration code also clears the in-memory login info
 * first. Stream errors go to onFailure and then onStop, while normal completion calls only onStop.
 */
package com.zaltezo.consumermall.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;

import io.reactivex.Observer;

/**
 * Description:需要登陆的任务回调
 */
public abstract class AuthTaskObserver<T extends JsonElement>
		implements Observer<T>, TaskCallback<T> {

	@Override
	public void onNext(T value) {
		// Precondition: the value must be a JSON object whose "code" is a JSON number, since
		// toString() is parsed as an integer; a missing or quoted code throws here.
		JsonObject parser = (JsonObject) value;
		if (ExceptionConstant.isSuccessCode(Integer.valueOf(parser.get("code").toString()))) {
			onSuccess(value);
		} else {
			if (Integer.valueOf(parser.get("code").toString()) == ExceptionConstant.CODE_TOKEN_EXPIRATION) {
				LoginHelper.clearLoginInfoInMemory();
			}
			String error = value.toString();
			BaseBean exceptionBean = new Gson().fromJson(error, BaseBean.class);
			onFailure(ExceptionConstant.build(exceptionBean));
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
