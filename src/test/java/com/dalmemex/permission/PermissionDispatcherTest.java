/*
 * Robolectric tests of PermissionDispatcher's three outcomes for the camera permission: already
 * granted, refused with a rationale, and refused without one. The observer appends each callback
 * to calls, so each test checks which callbacks ran and in what order, with complete last. A
 * refusal is simulated by calling the request fragment's onRequestPermissionsResult directly.
 */
package com.dalmemex.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionDispatcherTest {

    private FragmentActivity activity;
    /**
     * The shared log of observer callbacks; JUnit creates a new test instance for each test, so
     * the log starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    private final PermissionObserver observer = new PermissionObserver() {
        @Override
        public void onGranted() {
            calls.add("granted");
        }

        @Override
        public void onDenied(String[] denies) {
            calls.add("denied:" + denies.length);
        }

        @Override
        public void onDeniedForever(String[] foreverDeny) {
            // Logs only the first name, which is enough for these single-permission tests.
            calls.add("forever:" + foreverDeny[0]);
        }

        @Override
        public void onComplete() {
            calls.add("complete");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private RequestPermissionFragment fragment() {
        // Runs pending transactions so the fragment added by request can be found by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (RequestPermissionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RequestManagerRetriever.FRAGMENT_TAG);
    }

    @Test
    public void grantedPermissionsReportGrantedWithoutAPrompt() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionDispatcher.with(activity).request(Manifest.permission.CAMERA).subscribe(observer);
        fragment();
        assertEquals("[granted, complete]", calls.toString());
        // No permission request reached the system when the permission was already granted.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    private void answerCamera(boolean rationale) {
        PermissionDispatcher.with(activity).request(Manifest.permission.CAMERA).subscribe(observer);
        RequestPermissionFragment fragment = fragment();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // The rationale flag is set after the request but before the result, and it is the only
        // difference between the two refusal tests.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationale);
        // Delivers a denial directly, as the system dialog would, using the fragment's own request
        // code.
        fragment.onRequestPermissionsResult(RequestPermissionFragment.REQUEST_PERMISSION_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void aRefusalWithARationaleIsDenied() {
        answerCamera(true);
        // With a rationale, the refusal counts as a plain denial of one permission.
        assertEquals("[denied:1, complete]", calls.toString());
    }

    @Test
    public void aRefusalWithoutARationaleIsDeniedForever() {
        answerCamera(false);
        assertEquals("[forever:" + Manifest.permission.CAMERA + ", complete]", calls.toString());
    }
}
