/*
 * Two-step request contract: record the permissions first, then subscribe an observer for the
 * outcome.
 */
package com.dalmemex.permission;

public interface PermissionHandler {
    void requestPermissions(String... permissions);

    void subscribe(PermissionObserver permissionObserver);
}
