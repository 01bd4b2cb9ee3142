/*
 * Runs registration end to end against the JobTest server. It goes from the login screen's
 * register link to phone verification with the SMS code, then setting a password and the success
 * screen. It ends with a login using the new phone, which leaves that phone in LoginHelper's
 * login. The second case shows that an already-registered PHONE gets a refusal toast with no code
 * recorded, and that a wrong code for a new phone is refused without starting the next screen.
 */
package com.zaltezo.consumermall.home.passport.register;

import android.Manifest;

import com.zaltezo.consumermall.JobTest;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumerstore.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterJobTest extends JobTest {

    /**
     * A number that registers successfully here, unlike PHONE, which the server already knows.
     */
    private static final String NEW_PHONE = "15012345678";

    /**
     * Granted before each test so the get-code tap goes on to the request instead of stopping at
     * Android's permission prompt, which RegisterTest shows it asks for.
     */
    @Before
    public void allowInternet() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    private LoginActivity loginScreen() {
        HomeActivity home = home();
        home.findViewById(R.id.ll_mine).performClick();
        return follow(home, LoginActivity.class);
    }

    @Test
    public void aNewPhoneRegistersWithTheSmsCodeAndThenLogsIn() {
        LoginActivity login = clickRegister();
        VerifyPhoneActivity verify = follow(login, VerifyPhoneActivity.class);
        type(verify, R.id.et_phone, NEW_PHONE);
        verify.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> server.getSmsCode(NEW_PHONE) != null);
        type(verify, R.id.et_code, server.getSmsCode(NEW_PHONE));
        verify.findViewById(R.id.tv_next_step).performClick();

        SetPasswordActivity password = follow(verify, SetPasswordActivity.class);
        type(password, R.id.et_password, "pass1234");
        type(password, R.id.etCode, "pass1234");
        password.findViewById(R.id.tv_affirm).performClick();
        RegisterSucceedActivity succeed = follow(password, RegisterSucceedActivity.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(succeed).contains("注册成功"));
        succeed.findViewById(R.id.tv_confirm).performClick();
        assertTrue(succeed.isFinishing());

        // The login screen from clickRegister is still open underneath, so logging in there with
        // the new password proves the account was created.
        assertEquals("logged in", logIn(login, NEW_PHONE, "pass1234"));
        assertEquals(NEW_PHONE, LoginHelper.getLoginBean().getMobile_phone());
    }

    @Test
    public void aRegisteredPhoneGetsNoCodeAndAWrongCodeIsRefused() {
        VerifyPhoneActivity verify = follow(clickRegister(), VerifyPhoneActivity.class);
        type(verify, R.id.et_phone, PHONE);
        verify.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.getSmsCode(PHONE));

        type(verify, R.id.et_phone, NEW_PHONE);
        verify.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> server.getSmsCode(NEW_PHONE) != null);
        // Picks a code sure to differ from the one sent: 000000, unless that is the real code,
        // then 111111.
        String wrong = server.getSmsCode(NEW_PHONE).equals("000000") ? "111111" : "000000";
        type(verify, R.id.et_code, wrong);
        verify.findViewById(R.id.tv_next_step).performClick();
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was started, so the refused code keeps the user on the verification screen.
        assertNull(shadowOf(verify).peekNextStartedActivity());
    }

    /**
     * Opens the login screen and taps tv_register, returning the login screen itself; callers
     * follow it to the verification screen.
     */
    private LoginActivity clickRegister() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_register).performClick();
        return login;
    }
}
