/*
 * Drives the settings screen's account security flows through the real screens, from login to each
 * change and back to the login screen. Most tests reach settings through the settings helper,
 * which logs in from the mine tab and opens the settings icon. Each step follows the activity the
 * previous one started, types into fields and waits for the server's answer. The tests use two
 * seed users. The base class's PHONE and PASSWORD serve the phone change and logout; OTHER_PHONE
 * and OTHER_PASSWORD serve the tests that change that user's password or pay password. SMS codes
 * are read back from server once it has sent them.
 */
package com.zaltezo.consumermall.home.mine.setting;

import android.content.Intent;
import android.widget.TextView;

import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.JobTest;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's account security: password, bound phone, pay password, logging out. */
public class AccountSecurityJobTest extends JobTest {

    /**
     * A seed user without a pay password, whose password is not all digits (the change-password
     * screen refuses an all-digit one).
     */
    private static final String OTHER_PHONE = "13900139000";
    /**
     * Also the login password that the pay password screen checks in
     * aPayPasswordSetHereShowsAsSetOnReturn.
     */
    private static final String OTHER_PASSWORD = "abc123";

    /** From the app's start: the mine tab, its login, then the settings icon. */
    private SettingActivity settings(String account, String password) {
        HomeActivity home = home();
        home.findViewById(R.id.ll_mine).performClick();
        LoginActivity login = follow(home, LoginActivity.class);
        // logIn answers "logged in" on success and otherwise the error shown, as the later checks
        // for "密码错误" and "账号不存在" use.
        assertEquals("logged in", logIn(login, account, password));
        HomeActivity after = follow(login, HomeActivity.class);
        // The mine tab is tapped again on the HomeActivity that the login led to, not on the first
        // one.
        after.findViewById(R.id.ll_mine).performClick();
        settle();
        after.findViewById(R.id.iv_setting).performClick();
        settle();
        SettingActivity settings = follow(after, SettingActivity.class);
        // Waits until the change-phone entry is shown, taken as the sign that settings has
        // finished loading the account.
        waitFor(() -> settings.findViewById(R.id.tv_change_phone).isShown());
        return settings;
    }

    @Test
    public void changingThePasswordEndsTheLoginAndOnlyTheNewOneWorks() {
        SettingActivity settings = settings(OTHER_PHONE, OTHER_PASSWORD);
        settings.findViewById(R.id.ll_change_password).performClick();
        ChangePasswordActivity change = follow(settings, ChangePasswordActivity.class);
        type(change, R.id.et_raw_password, OTHER_PASSWORD);
        // The new password goes into tv_new_password and its confirmation into etCode, both
        // "xyz789".
        type(change, R.id.tv_new_password, "xyz789");
        type(change, R.id.etCode, "xyz789");
        change.findViewById(R.id.tv_affirm_change).performClick();
        ChangePasswordSucceedActivity succeed = follow(change, ChangePasswordSucceedActivity.class);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // The login is cleared as soon as the success screen opens, before anyone taps to log in
        // again.
        assertFalse(LoginHelper.isLogin());

        succeed.findViewById(R.id.tv_again_log).performClick();
        LoginActivity login = follow(succeed, LoginActivity.class);
        // The failed attempt leaves the login screen open, so the same screen takes the second try
        // with the new password.
        assertEquals("密码错误", logIn(login, OTHER_PHONE, OTHER_PASSWORD));
        assertEquals("logged in", logIn(login, OTHER_PHONE, "xyz789"));
    }

    @Test
    public void theBoundPhoneChangesWithTheNewPhonesCodeAndThePassword() {
        SettingActivity settings = settings(PHONE, PASSWORD);
        assertEquals(PHONE, ((TextView) settings.findViewById(R.id.tv_binding_phone)).getText().toString());
        settings.findViewById(R.id.tv_change_phone).performClick();
        ChangePhoneActivity change = follow(settings, ChangePhoneActivity.class);
        assertTrue(shown(change).contains("当前绑定手机:" + PHONE));
        String newPhone = "15087654321";
        type(change, R.id.tv_new_phone, newPhone);
        // The code is asked for the new phone, not the current one; waitFor polls until server
        // holds a code for that number.
        change.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> server.getSmsCode(newPhone) != null);
        type(change, R.id.etCode, server.getSmsCode(newPhone));
        type(change, R.id.et_input_password, PASSWORD);
        change.findViewById(R.id.tv_next_step).performClick();

        ChangePhoneSucceedActivity succeed = follow(change, ChangePhoneSucceedActivity.class);
        assertTrue(shown(succeed).contains("绑定手机已更改为" + newPhone));
        succeed.findViewById(R.id.tv_affirm).performClick();
        LoginActivity login = follow(succeed, LoginActivity.class);
        // The old number no longer names an account, while the new one logs in with the unchanged
        // password and is stored in the login bean.
        assertEquals("账号不存在", logIn(login, PHONE, PASSWORD));
        assertEquals("logged in", logIn(login, newPhone, PASSWORD));
        assertEquals(newPhone, LoginHelper.getLoginBean().getMobile_phone());
    }

    /** Nothing in the app opens the phone check, so it is started as the manifest declares it. */
    @Test
    public void checkingTheCurrentPhonesCodeLeadsToThePhoneChange() {
        logIn();
        CheckingPhoneActivity check = open(CheckingPhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CheckingPhoneActivity.class).putExtra("action", CheckingPhoneActivity.ACTION_PHONE));
        // Without this clear, the check at the later assertEquals(null, …) would see the login
        // screen's start instead of proving that a wrong code starts nothing.
        shadowOf(check).clearNextStartedActivities(); // the login screen's return home
        assertTrue(shown(check).contains("手机号:" + PHONE));
        check.findViewById(R.id.action_get).performClick();
        waitFor(() -> server.getSmsCode(PHONE) != null);
        String code = server.getSmsCode(PHONE);
        // Types a code certain to differ from the real one: "111111" when the server sent
        // "000000", otherwise "000000".
        type(check, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        check.findViewById(R.id.action_next_step).performClick();
        // A wrong code only shows this toast; no activity is started.
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(check).peekNextStartedActivity());
        type(check, R.id.et_code, code);
        check.findViewById(R.id.action_next_step).performClick();
        ChangePhoneActivity change = follow(check, ChangePhoneActivity.class);
        assertEquals("身份验证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(change).contains("当前绑定手机:" + PHONE));
    }

    @Test
    public void aPayPasswordSetHereShowsAsSetOnReturn() {
        // OTHER_PHONE has no pay password, so the status starts as "(未设置)".
        SettingActivity settings = settings(OTHER_PHONE, OTHER_PASSWORD);
        TextView status = (TextView) settings.findViewById(R.id.tv_pay_password_status);
        assertEquals("(未设置)", status.getText().toString());
        settings.findViewById(R.id.ll_pay_password).performClick();
        // The start request is kept so that the same request can be answered when settings
        // receives the result.
        Intent request = shadowOf(settings).peekNextStartedActivity();
        SetPayPasswordActivity pay = follow(settings, SetPayPasswordActivity.class);
        // A wrong login password fails; the test waits until the button is enabled again and reads
        // "完成", taken as the end of the failed attempt.
        type(pay, R.id.et_login_password, "wrong999");
        type(pay, R.id.et_new_pay_password, "246810");
        type(pay, R.id.et_confirm_pay_password, "246810");
        pay.findViewById(R.id.action_complete).performClick();
        waitFor(() -> pay.findViewById(R.id.action_complete).isEnabled());
        assertEquals("完成", text(pay, R.id.action_complete));
        // All three fields are typed again before the second try.
        type(pay, R.id.et_login_password, OTHER_PASSWORD);
        type(pay, R.id.et_new_pay_password, "246810");
        type(pay, R.id.et_confirm_pay_password, "246810");
        pay.findViewById(R.id.action_complete).performClick();
        waitFor(pay::isFinishing);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Constant.RESULT_OK, shadowOf(pay).getResultCode());

        // The finished screen's result is handed back to settings by hand for the kept request;
        // the status then turns to "(已设置)".
        shadowOf(settings).receiveResult(request, Constant.RESULT_OK, null);
        waitFor(() -> "(已设置)".equals(status.getText().toString()));
    }

    @Test
    public void loggingOutAfterConfirmingOpensTheLoginScreen() {
        SettingActivity settings = settings(PHONE, PASSWORD);
        settings.findViewById(R.id.tv_exit_log).performClick();
        // btn_pos is the confirming button of the logout dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertFalse(LoginHelper.isLogin());
        assertTrue(settings.isFinishing());
        LoginActivity login = follow(settings, LoginActivity.class);
        // The login screen is started with actionType TYPE_LOGIN_OUT; the default of 0 would show
        // that the extra is missing.
        assertEquals(LoginActivity.TYPE_LOGIN_OUT, login.getIntent().getIntExtra("actionType", 0));
    }
}
