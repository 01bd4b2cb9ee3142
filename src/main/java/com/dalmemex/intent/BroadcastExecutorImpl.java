/*
 * Sends a prepared intent as a broadcast, either within the app through LocalBroadcastManager or
 * system-wide through the context. Interceptors collected by addInterceptor each edit the intent,
 * in the order they were added, just before sending. The intent reference is dropped after
 * sending, so each instance sends once.
 */
package com.dalmemex.intent;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class BroadcastExecutorImpl implements BroadcastExecutor {
    private Intent intent;
    private boolean isLocal;
    /**
     * Created on the first addInterceptor call; null interceptors are skipped.
     */
    private List<IntentInterceptor> interceptorList;

    public BroadcastExecutorImpl(@NonNull Intent intent, boolean isLocal) {
        this.intent = intent;
        this.isLocal = isLocal;
    }

    @Override
    public Executor addInterceptor(IntentInterceptor interceptor) {
        if (this.interceptorList == null) {
            this.interceptorList = new ArrayList<>();
        }
        if (interceptor != null) {
            this.interceptorList.add(interceptor);
        }
        return this;
    }

    @Override
    public void execute(Context context) {
        if (context == null) {
            // A null context throws rather than returning.
            throw new IllegalStateException("please call setContext or check context");
        }
        executeIntentInterceptor();
        if (isLocal) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            context.sendBroadcast(intent);
        }
        // Clears the intent, so this instance has nothing left to send afterwards.
        onDestroy();

    }

    @Override
    public void execute(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
        }
        executeIntentInterceptor();
        // Uses the fragment's host activity as the context.
        execute(activity);
    }

    private void executeIntentInterceptor() {
        if (interceptorList == null || interceptorList.size() == 0) {
            return;
        }

        // Runs the interceptors in the order they were added, each editing the same intent.
        for (int i = 0, size = interceptorList.size(); i < size; i++) {
            IntentInterceptor interceptor = interceptorList.get(i);
            interceptor.intercept(intent);
        }
    }

    private void onDestroy() {
        intent = null;
    }
}
