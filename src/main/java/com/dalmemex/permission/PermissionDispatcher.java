/*
 * Static entry point that returns the RequestManager for an activity's or fragment's host and sets
 * the global manifest-check flag.
 */
package com.dalmemex.permission;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class PermissionDispatcher {
    private PermissionDispatcher() {

    }


    public static RequestManager with(FragmentActivity activity) {
        return RequestManagerRetriever.get().get(activity);
    }


    public static RequestManager with(Fragment fragment) {
        return RequestManagerRetriever.get().get(fragment);
    }

    /**
     * 用于开启权限检查，
     *
     * @param open
     */
    public static void openCheck(boolean open) {
        // Applies process-wide to every later request, not only the current host.
        RequestManagerRetriever.CHECK_PERMISSION = open;
    }
}
