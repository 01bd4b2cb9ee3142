/*
 * Logs in from the mine tab with the shared phone and password, returns home, and checks that the
 * mine tab shows the user's name.
 */
package com.zaltezo.consumermall.home.passport;

import com.zaltezo.consumermall.JobTest;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumerstore.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginJobTest extends JobTest {

    @Test
    public void theMineTabLogsInWithPhoneAndPasswordAndShowsTheUser() {
        HomeActivity home = home();
        home.findViewById(R.id.ll_mine).performClick();
        LoginActivity login = follow(home, LoginActivity.class);
        assertEquals("logged in", logIn(login, PHONE, PASSWORD));
        // A successful login leads back to a new home screen, whose mine tab is then opened again.
        HomeActivity after = follow(login, HomeActivity.class);
        after.findViewById(R.id.ll_mine).performClick();
        settle();
        assertTrue(shown(after).toString(), shown(after).contains("张小凡"));
    }
}
