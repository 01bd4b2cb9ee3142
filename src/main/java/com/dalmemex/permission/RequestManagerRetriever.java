/*
 * Finds or creates the headless RequestPermissionFragment for a FragmentManager, together with the
 * RequestManager paired with it. Both get overloads reduce to the host activity's support
 * FragmentManager, so an activity and its fragments share one fragment and one manager. Lookup
 * tries the fragment tag first, then supportRequestManagerFragments. The map is needed because
 * commitAllowingStateLoss runs later, so the tag search misses a fragment whose transaction has
 * not yet executed; the map stops a second add in that window.
 */
package com.dalmemex.permission;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

public class RequestManagerRetriever {
    static final String FRAGMENT_TAG = "com.dalmemex.permission.manager";
    private static final RequestManagerRetriever INSTANCE = new RequestManagerRetriever();
    /**
     * Process-wide, written by PermissionDispatcher.openCheck and read by
     * RequestPermissionFragment while checking and filtering.
     */
    static boolean CHECK_PERMISSION = false;
    final Map<FragmentManager, RequestPermissionFragment> supportRequestManagerFragments = new HashMap<>();

    private RequestManagerRetriever() {
    }

    static RequestManagerRetriever get() {
        return INSTANCE;
    }

    //获取 RequestManager
    @NonNull
    public RequestManager get(FragmentActivity activity) {
        return fragmentGet(activity.getSupportFragmentManager());
    }

    //获取 RequestManager
    @NonNull
    public RequestManager get(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
        }
        return fragmentGet(activity.getSupportFragmentManager());
    }

    @NonNull
    public RequestManager fragmentGet(FragmentManager fragmentManager) {
        RequestPermissionFragment current = getRequestPermissionFragment(fragmentManager);
        RequestManager requestManager = current.getRequestManager();
        if (requestManager == null) {
            requestManager = new RequestManager();
            requestManager.setPermissionHandler(current);
            current.setRequestManager(requestManager);
        }
        return requestManager;
    }

    @NonNull
    RequestPermissionFragment getRequestPermissionFragment(FragmentManager fragmentManager) {
        RequestPermissionFragment current = (RequestPermissionFragment)
                fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (current == null) {
            current = supportRequestManagerFragments.get(fragmentManager);
            if (current == null) {
                current = new RequestPermissionFragment();
                supportRequestManagerFragments.put(fragmentManager, current);
                // commitAllowingStateLoss lets the add proceed even after the host has saved its
                // state.
                fragmentManager.beginTransaction().add(current, FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
        return current;
    }


}
