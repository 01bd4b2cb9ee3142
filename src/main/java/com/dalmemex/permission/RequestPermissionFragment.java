/*
 * Headless fragment that carries one permission request from the caller to the system and back to
 * a PermissionObserver. requestPermissions records the names as undefined entries; filtering them
 * needs a Context, so it runs at once when attached and otherwise waits for onAttach. On Android M
 * and later, filtering keeps granted entries and moves the rest to requestPermissionArray, which
 * subscribe hands to the system; below M, results are final after filtering. notifyObserver
 * reports at most one outcome plus onComplete, then clears the request state. requestPermissions
 * must come before subscribe, since reporting reads permissionList.
 */
package com.dalmemex.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestPermissionFragment extends Fragment implements PermissionHandler {
    //权限被拒绝
    private static final int PERMISSION_DENIED = -1;
    //权限已授权
    private static final int PERMISSION_GRANTED = 0;
    //权限被永久拒绝
    private static final int PERMISSION_DENIED_FOREVER = 111;
    //权限还未做出选择
    private static final int PERMISSION_UNDEFINED = -111;
    /**
     * Set by subscribe and cleared only in onDetach, so it stays set after a notification.
     */
    private PermissionObserver observer;

    /**
     * Null when no request is pending. After filtering on M and later it holds only granted
     * entries, and the system's answers are appended to it.
     */
    private List<Permission> permissionList;
    //需要通过系统去申请的权限，当执行request的时候，每传入一个权限，就去判断系统是否把这个权限赋予了本app，如果没有，则添加到这个数组中
    private String[] requestPermissionArray;

    //在onAttach方法中置为true
    private boolean isAttach = false;
    //用于回传申请结果
    static final int REQUEST_PERMISSION_CODE = 1368;

    private RequestManager requestManager;

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttach = true;
        // requestPermissions came before attach, so the deferred filtering runs now, and the
        // request too if subscribe also came before attach.
        if (permissionList != null) {
            // The manifest check runs before filtering, so an undeclared permission throws before
            // any system dialog is shown.
            if (RequestManagerRetriever.CHECK_PERMISSION) {
                checkPermissionInManifest();
            }
            filterPermission();
            if (observer != null) {
                requestPermissionOnSubscribe();
            }
        }
    }

    @Override
    public void requestPermissions(String... permissions) {
        if (permissions == null || permissions.length == 0)
            throw new IllegalArgumentException("request permissions is not empty");

        // A new call replaces any pending list, so only the latest request is reported.
        permissionList = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            permissionList.add(new Permission(permission, PERMISSION_UNDEFINED));
        }

        // getContext() is null before attachment and both checks below need it, so unattached
        // calls leave the work to onAttach.
        if (isAttach) {
            if (RequestManagerRetriever.CHECK_PERMISSION) {
                checkPermissionInManifest();
            }
            filterPermission();
        }
    }

    /**
     * Example on M and later: requesting CAMERA and LOCATION with only CAMERA granted leaves
     * permissionList as [CAMERA granted] and requestPermissionArray as [LOCATION]. Below M there
     * is no runtime dialog, so every entry gets its final result here and requestPermissionArray
     * is left unchanged.
     */
    private void filterPermission() {
        //6.0以前
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            for (Permission permission : permissionList) {
                if (checkPermission(permission.getPermissionName())) {
                    permission.setGrantResult(PERMISSION_GRANTED);
                } else {
                    permission.setGrantResult(PERMISSION_DENIED);
                }
            }
            //6.0以上
        } else {
            Iterator<Permission> iterator = permissionList.iterator();
            ArrayList<String> needRequestPermission = new ArrayList<>();
            while (iterator.hasNext()) {
                Permission permission = iterator.next();
                if (checkPermission(permission.getPermissionName())) {
                    permission.setGrantResult(PERMISSION_GRANTED);
                } else {
                    // Removed entries come back from onRequestPermissionsResult with the system's
                    // answer, so each name appears once in the final list.
                    iterator.remove();
                    needRequestPermission.add(permission.getPermissionName());
                }
            }
            if (needRequestPermission.size() != 0) {
                requestPermissionArray = needRequestPermission.toArray(new String[needRequestPermission.size()]);
            } else {
                // Null tells requestPermissionOnSubscribe that nothing needs asking, so the
                // observer is notified immediately.
                requestPermissionArray = null;
            }
        }

    }


    @Override
    public void subscribe(PermissionObserver observer) {
        if (observer != null) {
            this.observer = observer;
            if (isAttach) {
                requestPermissionOnSubscribe();
            }
        }
    }

    /**
     * When nothing has to be asked, notification happens synchronously inside subscribe or
     * onAttach. Otherwise Fragment.requestPermissions shows the system dialog and the answer
     * arrives in onRequestPermissionsResult.
     */
    private void requestPermissionOnSubscribe() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyObserver();
        } else {
            if (requestPermissionArray != null) {
                requestPermissions(requestPermissionArray, REQUEST_PERMISSION_CODE);
            } else {
                notifyObserver();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A fragment restored after recreation has no list or observer to report to.
        if (permissionList == null || observer == null) {
            return;
        }
        // An interrupted request returns empty arrays; the requested permissions count as denied.
        if (permissions.length == 0 && requestPermissionArray != null) {
            for (String permission : requestPermissionArray) {
                permissionList.add(new Permission(permission, PERMISSION_DENIED));
            }
        }

        for (int i = 0; i < permissions.length; i++) {
            if (isDeniedForever(permissions[i], grantResults[i])) {
                permissionList.add(new Permission(permissions[i], PERMISSION_DENIED_FOREVER));
            } else {
                // The raw result can be stored directly because PackageManager.PERMISSION_GRANTED
                // and PERMISSION_DENIED are 0 and -1, the same values as this class's granted and
                // denied constants.
                permissionList.add(new Permission(permissions[i], grantResults[i]));
            }
        }
        notifyObserver();
    }

    /**
     * After a denial, a false rationale flag is treated as the user having chosen not to be asked
     * again, so the permission is reported as denied forever.
     */
    private boolean isDeniedForever(String permission, int grantResult) {
        return grantResult == PERMISSION_DENIED && !shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Needs an attached fragment for getContext(). On M and later it checks the runtime grant;
     * below M the install-time check is used, and with CHECK_PERMISSION on, an ungranted
     * permission throws instead of returning false.
     */
    private boolean checkPermission(String permission) {
        Context context = getContext();
        PackageManager pm = context.getPackageManager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;

        if (pm.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            if (RequestManagerRetriever.CHECK_PERMISSION) {
                throw new IllegalArgumentException("androidManifest don't have  a " + permission);
            }
            return false;
        }
        return true;
    }

    /**
     * 检查申请的权限是否都已在androidManifest中声明
     */
    private void checkPermissionInManifest() {
        PackageManager pm = getContext().getPackageManager();
        try {
            // Each requested name must match a requestedPermissions entry exactly. The first
            // missing one throws, and an app that declares no permissions throws for any request.
            // A NameNotFoundException for the app's own package is only printed.
            PackageInfo info = pm.getPackageInfo(getContext().getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] manifestPermission = info.requestedPermissions;
            if (manifestPermission == null || manifestPermission.length == 0) {
                throw new IllegalArgumentException("androidManifest don't have any permission");
            }
            for (int i = 0, len = permissionList.size(); i < len; i++) {
                String permission = permissionList.get(i).getPermissionName();
                boolean contains = false;
                for (int j = 0; j < manifestPermission.length; j++) {
                    if (manifestPermission[j].equals(permission)) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    throw new IllegalArgumentException("androidManifest don't have  a " + permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * Priority decides the single callback: any permanent denial wins, then any denial, then
     * grants. Example: [A granted, B denied] calls onDenied([B]) and then onComplete. Entries
     * still undefined match no case, and onComplete is always called.
     */
    private void notifyObserver() {
        List<String> denies = null;
        List<String> foreverDeny = null;
        List<String> granted = null;

        for (Permission permission : permissionList) {
            switch (permission.getGrantResult()) {
                case PERMISSION_DENIED:
                    if (denies == null) denies = new ArrayList<>();
                    denies.add(permission.getPermissionName());
                    break;
                case PERMISSION_DENIED_FOREVER:
                    if (foreverDeny == null) foreverDeny = new ArrayList<>();
                    foreverDeny.add(permission.getPermissionName());
                    break;
                case PERMISSION_GRANTED:
                    if (granted == null) granted = new ArrayList<>();
                    granted.add(permission.getPermissionName());
                    break;
            }

        }

        if (foreverDeny != null) {
            observer.onDeniedForever(foreverDeny.toArray(new String[foreverDeny.size()]));
        } else if (denies != null) {
            observer.onDenied(denies.toArray(new String[denies.size()]));
        } else if (granted != null) {
            observer.onGranted();
        }
        observer.onComplete();

        // Clearing both readies the fragment for another request and makes the guard in
        // onRequestPermissionsResult drop any late answer.
        requestPermissionArray = null;
        permissionList = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Removing the map entry lets the next with() on this FragmentManager create a fresh
        // fragment, and dropping the observer stops any later result from being reported.
        RequestManagerRetriever.get().supportRequestManagerFragments.remove(getActivity().getSupportFragmentManager());
        observer = null;
    }
}
