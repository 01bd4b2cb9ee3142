package com.zaltezo.consumermall.home.passport;

import com.zaltezo.consumermall.JobTest;
import com.zaltezo.consumermall.auth.TestActivity;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumerstore.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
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
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(LoginHelper.isLogin());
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
        assertEquals(SHARE_MEDIA.SINA, test.getIntent().getSerializableExtra("auth"));
        assertEquals("Authorize cancel", ShadowToast.getTextOfLatestToast());
        assertFalse(test.isFinishing());
    }
}
