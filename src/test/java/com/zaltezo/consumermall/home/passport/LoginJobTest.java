package com.zaltezo.consumermall.home.passport;

import android.widget.CheckBox;
import android.widget.EditText;

import com.zaltezo.consumermall.JobTest;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumerstore.R;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class LoginJobTest extends JobTest {

    @Test
    public void theMineTabLogsInWithPhoneAndPasswordAndShowsTheUser() {
        HomeActivity home = home();
        home.findViewById(R.id.ll_mine).performClick();
        LoginActivity login = follow(home, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_use)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.cbx_login)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(LoginHelper::isLogin);
        HomeActivity after = follow(login, HomeActivity.class);
        after.findViewById(R.id.ll_mine).performClick();
        settle();
        assertTrue(shown(after).toString(), shown(after).contains("张小凡"));
    }
}
