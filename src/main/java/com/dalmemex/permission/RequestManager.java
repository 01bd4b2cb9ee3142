/*
 * Fluent facade that forwards request and subscribe to the PermissionHandler injected by
 * RequestManagerRetriever; both calls throw NullPointerException until that handler is set.
 */
package com.dalmemex.permission;

public class RequestManager {
    private PermissionHandler mPermissionHandler;

    RequestManager() {
    }

    /**
     * Returns this so the calls chain, as in request(...).subscribe(observer).
     */
    public RequestManager request(String... permissions) {
        mPermissionHandler.requestPermissions(permissions);
        return this;
    }

    void setPermissionHandler(PermissionHandler permissionHandler) {
        this.mPermissionHandler = permissionHandler;
    }


    public void subscribe(PermissionObserver permissionObserver) {
        mPermissionHandler.subscribe(permissionObserver);
    }
}
