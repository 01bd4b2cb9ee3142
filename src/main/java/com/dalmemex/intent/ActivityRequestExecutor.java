/*
 * Contract for starting an activity from an Activity, a Fragment or a plain Context, either with a
 * request code or with a ResultObserver that receives the result. addInterceptor returns the
 * executor so calls can chain.
 */
package com.dalmemex.intent;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public interface ActivityRequestExecutor extends Executor {
    ActivityRequestExecutor addInterceptor(IntentInterceptor interceptor);

    void execute(Context context);

    /**
     * requestCode is passed on as the request code of startActivityForResult.
     */
    void execute(Activity activity, int requestCode);

    /**
     * The observer receives the result code and data instead of the caller's onActivityResult.
     */
    void execute(Activity activity, ResultObserver callback);

    void execute(Fragment fragment);

    void execute(Fragment fragment, int requestCode);

    void execute(Fragment fragment, ResultObserver callback);
}
