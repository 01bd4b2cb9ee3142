package com.dalmemex.permission;

/**
 * One requested permission and the answer recorded for it by RequestPermissionFragment.
 */
class Permission {
    private final String permissionName;
    private int grantResult;

    Permission(String permissionName, int grantResult) {
        this.permissionName = permissionName;
        this.grantResult = grantResult;
    }

    String getPermissionName() {
        return permissionName;
    }

    int getGrantResult() {
        return grantResult;
    }

    void setGrantResult(int grantResult) {
        this.grantResult = grantResult;
    }
}
