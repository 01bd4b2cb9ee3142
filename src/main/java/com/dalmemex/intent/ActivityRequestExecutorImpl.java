/*
 * Starts the activity named by className with a prepared intent. Every path sets the target class
 * on the intent, lets the single interceptor edit it, and then starts it directly, with
 * startActivityForResult, or through IntentObservable when a ResultObserver should get the result.
 * The activity paths return without doing anything when the activity is null or finishing or the
 * class name is empty, while the fragment paths throw when the fragment is not attached.
 */
package com.dalmemex.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

class ActivityRequestExecutorImpl implements ActivityRequestExecutor {
    private String className;
    private Intent intent;
    /**
     * Only one interceptor is kept; a second addInterceptor call replaces the first.
     */
    private IntentInterceptor mInterceptor;

    ActivityRequestExecutorImpl(Intent intent, String className) {
        this.intent = intent;
        this.className = className;
    }

    @Override
    public ActivityRequestExecutor addInterceptor(IntentInterceptor interceptor) {
        this.mInterceptor = interceptor;
        return this;


    }

    @Override
    public void execute(Context context) {
        // An Activity context goes through the activity path without a request code; any other
        // context starts the intent directly.
        if (context instanceof Activity) {
            execute((Activity) context);
        } else {
            if (!TextUtils.isEmpty(className)) {
                intent.setClassName(context, className);
                if (mInterceptor != null) {
                    mInterceptor.intercept(intent);
                }
                context.startActivity(intent);
            }
        }
    }

    private void execute(Activity activity) {
        // -1 together with useResultCode false means a plain startActivity.
        execute(activity, -1, false);
    }

    @Override
    public void execute(Activity activity, int requestCode) {
        execute(activity, requestCode, true);
    }

    /**
     * Shared body for both activity entry points; the flag, not the request code, chooses
     * startActivityForResult.
     */
    private void execute(Activity activity, int requestCode, boolean useResultCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(className)) {
            return;
        }
        // The class is set before the interceptor runs, so an interceptor can still change the
        // component.
        intent.setClassName(activity, className);
        if (mInterceptor != null) {
            mInterceptor.intercept(intent);
        }
        if (useResultCode) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void execute(Fragment fragment) {
        execute(fragment, -1, false);
    }

    @Override
    public void execute(Fragment fragment, int requestCode) {
        execute(fragment, requestCode, true);
    }

    /**
     * 创建空的Fragment用于获取处理后的Intent回调结果
     */
    @Override
    public void execute(Activity activity, ResultObserver observer) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(className)) {
            return;
        }
        intent.setClassName(activity, className);
        if (mInterceptor != null) {
            mInterceptor.intercept(intent);
        }
        // The result goes to the observer through a headless fragment rather than the activity's
        // onActivityResult.
        IntentObservable.get().start(activity, intent, observer);
    }

    @Override
    public void execute(Fragment fragment, ResultObserver observer) {
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            // An unattached fragment throws, while a finishing activity just returns.
            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
        }
        if (activity.isFinishing()) {
            return;
        }
        intent.setClassName(activity, className);
        if (mInterceptor != null) {
            mInterceptor.intercept(intent);
        }
        IntentObservable.get().start(fragment, intent, observer);
    }

    /***
     * 使用intent启动其他页面
     */
    private void execute(Fragment fragment, int requestCode, boolean useResultCode) {
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
        }
        if (activity.isFinishing()) {
            return;
        }
        intent.setClassName(activity, className);
        if (mInterceptor != null) {
            mInterceptor.intercept(intent);
        }
        if (useResultCode) {
            // A fragment's own startActivityForResult sends the result back to that fragment's
            // onActivityResult.
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
    }
}
