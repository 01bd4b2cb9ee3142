/*
 * Outcome callbacks of a permission request; onComplete follows whichever outcome callback fires.
 */
package com.dalmemex.permission;

public interface PermissionObserver {

    void onGranted();

    void onDenied(String[] denies);

    void onDeniedForever(String[] foreverDeny);

    void onComplete();
}
