/*
 * Drives the mine tab of the home screen after a login, using the MineJobs helpers. The first test
 * reads the header's name, balance and points, compares each order badge with a count taken from
 * the seed file, and then taps every menu entry by position, checking either which screen home
 * started or which toast appeared. The second test clears the login, refreshes the tab to see
 * zeroed figures, opens the login from the header and backs out of it, then recreates home to
 * check that nothing new is started. Each check of a started screen pops one intent from home's
 * shadow queue, so taps and checks must alternate.
 */
package com.zaltezo.consumermall.home.mine;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.mine.account.MyAccountActivity;
import com.zaltezo.consumermall.home.mine.address.DeliveryAddressListActivity;
import com.zaltezo.consumermall.home.mine.complaint.ComplaintRightsActivity;
import com.zaltezo.consumermall.home.mine.coupon.CouponListActivity;
import com.zaltezo.consumermall.home.mine.favourite.FavouriteListActivity;
import com.zaltezo.consumermall.home.mine.feedback.CoupleBackActivity;
import com.zaltezo.consumermall.home.mine.integral.MyIntegralActivity;
import com.zaltezo.consumermall.home.mine.message.SystemMessageActivity;
import com.zaltezo.consumermall.home.mine.order.OrderAnalysisActivity;
import com.zaltezo.consumermall.home.mine.setting.SettingActivity;
import com.zaltezo.consumermall.home.mine.upgrade.MemberUpgrade;
import com.zaltezo.consumermall.home.mine.withdrawals.WithdrawalsRecordActivity;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTabJobTest extends MineJobs {

    @Test
    public void theHeaderShowsTheUserAndEveryEntryOpensItsScreen() {
        logIn();
        HomeActivity home = home();
        View mine = mineTab(home);
        assertEquals("张小凡", text(mine, R.id.tv_username));
        assertEquals("¥128.50", text(mine, R.id.tv_account_money));
        assertEquals("320", text(mine, R.id.tv_credits));
        // Each badge counts the seed user's orders in its state; none hides it.
        String[] states = {"waitPay", "waitSend", "waitRecv", "waitComment", "afterSale"};
        // badges[i] belongs to states[i], so the two arrays must keep the same length and order.
        int[] badges = {R.id.tv_pay_tip, R.id.tv_send_tip, R.id.tv_get_goods_tip, R.id.tv_evaluation_tip,
                R.id.tv_service_tip};
        for (int i = 0; i < states.length; i++) {
            int count = seedOrders(states[i]);
            View badge = mine.findViewById(badges[i]);
            // A zero count must leave the badge INVISIBLE rather than GONE, and any positive count
            // must show it with the number; for example, two waitPay orders give "2".
            assertEquals(states[i], count == 0 ? View.INVISIBLE : View.VISIBLE, badge.getVisibility());
            if (count > 0) assertEquals(states[i], String.valueOf(count), ((TextView) badge).getText().toString());
        }

        // Indexed like MenuCell's grid; null marks positions 6, 7 and 9, which start no plain
        // screen and are checked separately below.
        Class<?>[] screens = {WithdrawalsRecordActivity.class, CouponListActivity.class,
                DeliveryAddressListActivity.class, FavouriteListActivity.class, ComplaintRightsActivity.class,
                CoupleBackActivity.class, null, null, OrderAnalysisActivity.class, null, MemberUpgrade.class};
        // assertStarted pops the next started intent, so each tap is checked before the next one
        // is made.
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                menu(mine, i);
                assertStarted(home, screens[i]);
            }
        }
        // Recommending friends shares the server's card through the share stand-in's chooser.
        menu(mine, 6);
        // The share goes out as a chooser intent that wraps the actual share intent in
        // EXTRA_INTENT; that intent's text must hold the invitation line and code=1.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("张小凡邀请您逛示例商城") && shared.contains("code=1"));
        // Merchant settling asks whether the user may sell; the seed user may not.
        menu(mine, 7);
        assertEquals("您还不是分销商", ShadowToast.getTextOfLatestToast());
        // A null here also proves that the refused entry started nothing in addition to showing
        // its toast.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Member review is for administrators only.
        menu(mine, 9);
        assertEquals("您暂时无权限查看！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        mine.findViewById(R.id.iv_message).performClick();
        assertStarted(home, SystemMessageActivity.class);
        mine.findViewById(R.id.ll_my_integral).performClick();
        assertStarted(home, MyIntegralActivity.class);
        mine.findViewById(R.id.ll_my_account).performClick();
        assertStarted(home, MyAccountActivity.class);
        mine.findViewById(R.id.iv_setting).performClick();
        // settle() runs pending main-thread work before the check, which the setting icon's start
        // needs, unlike the other header taps.
        settle();
        assertStarted(home, SettingActivity.class);
    }

    @Test
    public void anEndedLoginEmptiesTheHeaderAndBackFromTheLoginItAsksForStaysInTheApp() {
        logIn();
        // The controller is kept, not just the activity, so that home can be recreated later.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        View mine = mineTab(home);
        assertEquals("¥128.50", text(mine, R.id.tv_account_money));
        // Clearing the login does not change the header by itself; the refresh below makes the tab
        // reload without a token, which yields the zeroed figures.
        LoginHelper.clearLoginInfo(home);
        ((RefreshLayout) mine.findViewById(R.id.mRefreshLayout)).beginRefresh();
        settle();
        // The emptied balance reads "0.00", without the currency sign that the logged-in balance
        // carries.
        assertEquals("0.00", text(mine, R.id.tv_account_money));
        assertEquals("0", text(mine, R.id.tv_credits));

        mine.findViewById(R.id.ic_personal_message).performClick();
        LoginActivity login = follow(home, LoginActivity.class);
        // A full back press, key down then key up, must finish the login but leave home running,
        // so backing out of the login keeps the user in the app.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        assertFalse(home.isFinishing());
        // Rotated afterwards, the screen is rebuilt without opening the finished login again.
        screen.recreate();
        settle();
        // After recreate(), get() returns the new instance; its empty queue shows that the rebuilt
        // tab does not send the user to the login again.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    /** The seed user's orders in the state, as the seed file holds them. */
    private static int seedOrders(String state) {
        // Reads the seed file from the test classpath on each call and counts the orders whose
        // user_id is "1" and whose status equals state.
        JsonObject seed = new JsonParser().parse(new InputStreamReader(MineTabJobTest.class.getClassLoader()
                .getResourceAsStream("mallserver/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        int count = 0;
        for (JsonElement order : seed.getAsJsonArray("orders")) {
            JsonObject o = order.getAsJsonObject();
            // Both fields are compared through getAsString, so a numeric user_id of 1 in the JSON
            // still matches "1".
            if ("1".equals(o.get("user_id").getAsString()) && state.equals(o.get("status").getAsString())) count++;
        }
        return count;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertStarted(HomeActivity home, Class<?> screen) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Comparing class names, with null standing for no intent, makes a missing start fail with
        // a message naming the expected screen instead of a NullPointerException.
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
    }
}
