/*
 * Unit tests of the pay password screen outside any flow. open builds the activity with or without
 * the hasPayPassword extra. check fills the three fields and calls isValidity directly, so each
 * rule is tested without pressing the button.
 */
package com.zaltezo.consumermall.home.mine.setting;

import android.content.Intent;
import android.view.View;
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
public class SetPayPasswordActivityTest {

    /**
     * null leaves the extra out, which shows the tips just as false does.
     */
    private static SetPayPasswordActivity open(Boolean hasPayPassword) {
        Intent intent = new Intent();
        if (hasPayPassword != null) {
            intent.putExtra("hasPayPassword", hasPayPassword);
        }
        return Robolectric.buildActivity(SetPayPasswordActivity.class, intent).setup().get();
    }

    @Test
    public void tipsShowOnlyWhileNoPayPasswordIsSet() {
        assertEquals(View.GONE, open(true).findViewById(R.id.tv_tips).getVisibility());
        assertEquals(View.VISIBLE, open(false).findViewById(R.id.tv_tips).getVisibility());
        assertEquals(View.VISIBLE, open(null).findViewById(R.id.tv_tips).getVisibility());
    }

    /**
     * All three fields are set on every call, so no case keeps text left over from the previous
     * one on the same activity.
     */
    private static boolean check(SetPayPasswordActivity a, String login, String pay, String confirm) {
        ((EditText) a.findViewById(R.id.et_login_password)).setText(login);
        ((EditText) a.findViewById(R.id.et_new_pay_password)).setText(pay);
        ((EditText) a.findViewById(R.id.et_confirm_pay_password)).setText(confirm);
        return a.isValidity();
    }

    @Test
    public void loginPasswordThenSixDigitsTwiceThatMatch() {
        SetPayPasswordActivity a = open(false);
        // Each case breaks one rule while passing the earlier ones, in the order the checks run: a
        // login password of at least 6 characters ("abc12" has 5), then a pay password of 6
        // characters, all digits, the same for the confirmation, and finally a match. The fourth
        // column is the expected toast.
        String[][] cases = {
                {"abc12", "123456", "123456", "登录密码不少于6位"},
                {"abc123", "12345", "123456", "支付密码必须为6位"},
                {"abc123", "12345a", "123456", "支付密码必须为纯数字"},
                {"abc123", "123456", "1234", "确认支付密码必须为6位"},
                {"abc123", "123456", "12345b", "确认支付密码必须为纯数字"},
                {"abc123", "123456", "654321", "支付密码和确认密码不一致"},
        };
        for (String[] c : cases) {
            assertFalse(c[3], check(a, c[0], c[1], c[2]));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Valid input answers true and shows no toast, so the count of shown toasts stays the
        // same.
        int shown = ShadowToast.shownToastCount();
        assertTrue(check(a, "abc123", "123456", "123456"));
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
