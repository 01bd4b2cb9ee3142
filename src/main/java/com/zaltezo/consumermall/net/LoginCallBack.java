/*
 * Receives the outcome of a login prompt: loginSuccess, or loginFailure with a result code.
 */
package com.zaltezo.consumermall.net;

public interface LoginCallBack {
	void loginSuccess();
	void loginFailure(int code);
}
