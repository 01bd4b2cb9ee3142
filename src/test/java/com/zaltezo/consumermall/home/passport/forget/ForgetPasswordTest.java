/*
 * Checks the input rules of the two forgotten-password screens, each built alone by Robolectric
 * with no server. The phone screen must reject a bad phone, then an empty code, before it sends
 * anything. On the password screen, isValidity must demand six characters in both boxes and the
 * same value in each, showing exactly one toast per failure.
 */
package com.zaltezo.consumermall.home.passport.forget;

import android.widget.EditText;

import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Test
    public void verifyPhoneNeedsAValidPhoneThenACodeBeforeAnyRequest() {
        VerifyPhoneActivity a = Robolectric.buildActivity(VerifyPhoneActivity.class).setup().get();
        a.findViewById(R.id.tv_next_step).performClick();
        assertEquals("你的手机不合法", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_phone)).setText("13812345678");
        a.findViewById(R.id.tv_next_step).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills both boxes, calls isValidity and checks that it showed one toast with the expected
     * text, or none when toast is null; returns the validity. For example, check(a, "12345",
     * "123456", ...) must raise the toast count by one.
     */
    private static boolean check(SetPasswordActivity a, String password, String confirm, String toast) {
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        ((EditText) a.findViewById(R.id.etCode)).setText(confirm);
        int shown = ShadowToast.shownToastCount();
        boolean valid = a.isValidity();
        assertEquals(toast == null ? shown : shown + 1, ShadowToast.shownToastCount());
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        return valid;
    }

    @Test
    public void newPasswordNeedsSixCharactersTwiceAndTheSameValue() {
        SetPasswordActivity a = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        assertFalse(check(a, "12345", "123456", "密码不能少于6位"));
        // The confirmation here is both short and different, yet the length toast is shown, so
        // length is checked before equality.
        assertFalse(check(a, "123456", "12345", "确认密码不能少于6位"));
        assertFalse(check(a, "123456", "123457", "密码与确认密码不一致"));
        // Letters count toward the six, and a matching pair passes with no toast.
        assertTrue(check(a, "abc123", "abc123", null));
    }
}
