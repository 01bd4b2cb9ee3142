/*
 * Contract for sending a broadcast from a Context or a Fragment, with interceptors added first.
 */
package com.dalmemex.intent;

import android.content.Context;
import android.support.v4.app.Fragment;

public interface BroadcastExecutor extends Executor {
    Executor addInterceptor(IntentInterceptor interceptor);

    void execute(Context context);

    void execute(Fragment fragment);
}
