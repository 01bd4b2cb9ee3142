/*
 * Checks the registration screens alone under Robolectric. The get-code tap first asks Android for
 * the INTERNET permission through a fragment and shows nothing until the answer comes. Once a
 * grant is fed to that fragment, the phone check runs and rejects the empty phone. The password
 * screen's submit button shows the first broken rule as a toast.
 */
package com.zaltezo.consumermall.home.passport.register;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.zaltezo.consumermall.MyApp;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void getCodeAsksAndroidForInternetThenChecksThePhone() {
        VerifyPhoneActivity a = Robolectric.buildActivity(VerifyPhoneActivity.class).setup().get();
        // Building the screen registers it with the application's activity manager under its class
        // name.
        assertEquals(a, ((MyApp) a.getApplication()).getActivityManagerHandler().get(VerifyPhoneActivity.class.getName()));
        a.findViewById(R.id.tv_get_code).performClick();
        // Idling the main looper lets work queued behind the tap run before the permission request
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.INTERNET}, request.requestedPermissions);
        assertEquals(0, ShadowToast.shownToastCount());

        // The first fragment is the one that asked; answering it with a grant lets the waiting
        // phone check go on.
        Fragment prompt = a.getSupportFragmentManager().getFragments().get(0);
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("你的手机不合法", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Unlike ForgetPasswordTest.check, this goes through the tv_affirm click and only compares the
     * latest toast.
     */
    private static void submit(SetPasswordActivity a, String password, String confirm, String toast) {
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        ((EditText) a.findViewById(R.id.etCode)).setText(confirm);
        a.findViewById(R.id.tv_affirm).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordNeedsSixCharactersTwiceAndTheSameValue() {
        SetPasswordActivity a = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        // Empty boxes fail on the password's length first.
        submit(a, "", "", "密码不能少于6位");
        // A long enough password with a three-character confirmation fails on the confirmation's
        // length.
        submit(a, "abcdef", "abc", "确认密码不能少于6位");
        submit(a, "abcdef", "abcdeg", "密码与确认密码不一致");
    }
}
