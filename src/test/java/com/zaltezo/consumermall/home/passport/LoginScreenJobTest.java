/*
 * Covers the other ways out of the login screen, each reached from the home screen's mine tab: a
 * cancelled QQ sign-in, a first WeChat sign-in that binds a phone and sets a password, the
 * agreement link, and the Weibo icon.
 */
package com.zaltezo.consumermall.home.passport;

import com.zaltezo.consumermall.JobTest;
import com.zaltezo.consumermall.auth.TestActivity;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.passport.auth.AuthSetPasswordActivity;
import com.zaltezo.consumermall.home.passport.auth.AuthVerifyPhoneActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumerstore.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs the login screen leads to besides the password login (LoginJobTest). */
public class LoginScreenJobTest extends JobTest {

    private LoginActivity loginScreen() {
        HomeActivity home = home();
        home.findViewById(R.id.ll_mine).performClick();
        return follow(home, LoginActivity.class);
    }

    @Test
    public void aCancelledQqSignInLeavesTheUserOnTheLoginScreen() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.ic_qq_login).performClick();
        settle();
        assertEquals("用户取消了", ShadowToast.getTextOfLatestToast());
        // A cancelled sign-in starts no screen, keeps the login screen open and leaves the user
        // logged out.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(LoginHelper.isLogin());
    }

    @Test
    public void aNewWeChatAccountBindsAPhoneSetsAPasswordAndThenLogsInAtOnce() {
        String phone = "15087654321";
        // The WeChat sign-in result takes its openid and name from these properties; they are
        // cleared in finally, so other tests see no WeChat account.
        System.setProperty("umeng.weixin.openid", "wx-openid-7");
        System.setProperty("umeng.weixin.name", "微信小李");
        try {
            LoginActivity login = loginScreen();
            login.findViewById(R.id.tv_wechat_login).performClick();
            AuthVerifyPhoneActivity verify = follow(login, AuthVerifyPhoneActivity.class);
            // An openid not yet linked to an account leads to phone binding, with the WeChat name
            // shown.
            assertEquals("请绑定手机号", ShadowToast.getTextOfLatestToast());
            assertEquals("微信小李", text(verify, R.id.tv_nickname));
            type(verify, R.id.et_phone, phone);
            verify.findViewById(R.id.tv_get_code).performClick();
            // waitFor polls until the test server has recorded an SMS code for the phone, and that
            // code is then typed in.
            waitFor(() -> server.getSmsCode(phone) != null);
            type(verify, R.id.et_code, server.getSmsCode(phone));
            verify.findViewById(R.id.tv_next_step).performClick();

            AuthSetPasswordActivity password = follow(verify, AuthSetPasswordActivity.class);
            // The phone has no account yet, so the next step asks for a new password, typed twice.
            assertEquals("该手机号未注册，请设置密码", ShadowToast.getTextOfLatestToast());
            type(password, R.id.et_password, "pass1234");
            type(password, R.id.etCode, "pass1234");
            password.findViewById(R.id.tv_affirm).performClick();
            HomeActivity home = follow(password, HomeActivity.class);
            home.findViewById(R.id.ll_mine).performClick();
            settle();
            // After signing up, the user is logged in at once and the mine tab shows the WeChat
            // name.
            assertEquals("微信小李", text(home, R.id.tv_username));

            // Clearing only the in-memory login and opening a fresh login screen checks that the
            // same openid now logs straight in.
            LoginHelper.clearLoginInfoInMemory();
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
            again.findViewById(R.id.tv_wechat_login).performClick();
            follow(again, HomeActivity.class);
            // The account reached is the one bound to the phone above.
            assertEquals(phone, LoginHelper.getLoginBean().getMobile_phone());
        } finally {
            System.clearProperty("umeng.weixin.openid");
            System.clearProperty("umeng.weixin.name");
        }
    }

    @Test
    public void theAgreementLinkShowsTheUserAgreement() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_agreement).performClick();
        UseAgreementActivity agreement = follow(login, UseAgreementActivity.class);
        assertTrue(shown(agreement).contains(agreement.getString(R.string.user_agreement)));
        assertTrue(shown(agreement).contains(agreement.getString(R.string.user_agreement_content)));
    }

    @Test
    public void theWeiboIconOpensTheAuthTestScreenWhichReportsTheCancel() {
        LoginActivity login = loginScreen();
        // The login screen hides the Weibo icon but keeps its listener.
        login.findViewById(R.id.ic_microblog_login).performClick();
        TestActivity test = follow(login, TestActivity.class);
        // The test screen receives the Sina platform in its auth extra, reports the cancel with a
        // toast and stays open.
        assertEquals(SHARE_MEDIA.SINA, test.getIntent().getSerializableExtra("auth"));
        assertEquals("Authorize cancel", ShadowToast.getTextOfLatestToast());
        assertFalse(test.isFinishing());
    }
}
