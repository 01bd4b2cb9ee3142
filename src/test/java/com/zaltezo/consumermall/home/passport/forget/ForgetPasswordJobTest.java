/*
 * Drives the forgotten-password flow end to end through the real screens against the JobTest
 * server. It goes from the home tab to the login screen, then phone verification, then setting a
 * password and its success screen. It then logs in again on the same login screen, where the old
 * password must fail and the new one succeed. A second case checks that an unregistered phone gets
 * an error toast and that the server never records an SMS code for it.
 */
package com.zaltezo.consumermall.home.passport.forget;

import com.zaltezo.consumermall.JobTest;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPasswordJobTest extends JobTest {

    /**
     * Tapping tv_retrieve on the login screen starts phone verification; follow turns that started
     * screen into the VerifyPhoneActivity the test works in.
     */
    private VerifyPhoneActivity verifyScreen(LoginActivity login) {
        login.findViewById(R.id.tv_retrieve).performClick();
        return follow(login, VerifyPhoneActivity.class);
    }

    private LoginActivity loginScreen() {
        HomeActivity home = home();
        home.findViewById(R.id.ll_mine).performClick();
        return follow(home, LoginActivity.class);
    }

    @Test
    public void theSmsCodeSetsANewPasswordThatReplacesTheOldOne() {
        LoginActivity login = loginScreen();
        VerifyPhoneActivity verify = verifyScreen(login);
        type(verify, R.id.et_phone, PHONE);
        verify.findViewById(R.id.tv_get_code).performClick();
        // The code arrives later, so the test waits until the server holds one for PHONE before
        // typing it in.
        waitFor(() -> server.getSmsCode(PHONE) != null);
        type(verify, R.id.et_code, server.getSmsCode(PHONE));
        verify.findViewById(R.id.tv_next_step).performClick();
        // The next screen only starts after the code is accepted, hence the wait for a started
        // screen rather than following at once.
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);

        SetPasswordActivity password = follow(verify, SetPasswordActivity.class);
        type(password, R.id.et_password, "newpass1");
        // etCode takes the confirmation here and must match et_password.
        type(password, R.id.etCode, "newpass1");
        password.findViewById(R.id.tv_affirm).performClick();
        waitFor(() -> shadowOf(password).peekNextStartedActivity() != null);
        SetPasswordSucceedActivity succeed = follow(password, SetPasswordSucceedActivity.class);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(succeed).contains("设置密码成功"));
        succeed.findViewById(R.id.tv_confirm).performClick();
        assertTrue(succeed.isFinishing());

        // The login screen opened at the start is still there, so the old PASSWORD now gets the
        // wrong-password message while the new one logs in.
        assertEquals("密码错误", logIn(login, PHONE, PASSWORD));
        assertEquals("logged in", logIn(login, PHONE, "newpass1"));
    }

    @Test
    public void anUnregisteredPhoneIsRefusedBeforeAnyCodeIsSent() {
        VerifyPhoneActivity verify = verifyScreen(loginScreen());
        type(verify, R.id.et_phone, "15012340000");
        verify.findViewById(R.id.tv_get_code).performClick();
        // The refusal shows only as a toast, so the wait is on its text; the null afterwards
        // proves no code was ever generated.
        waitFor(() -> "该手机未在平台上注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.getSmsCode("15012340000"));
    }
}
