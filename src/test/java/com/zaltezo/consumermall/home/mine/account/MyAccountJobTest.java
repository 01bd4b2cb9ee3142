/*
 * Job tests of the account screen reached from the mine tab: the balance and records, an Alipay
 * recharge that ends cancelled, a transfer recharge that then appears in the transfer records, and
 * a withdrawal guarded by the pay password. Each screen is followed from the activity that started
 * it, and after each flow the server's balance is read through account() to check what really
 * changed. The home field keeps the logged-in home so that openAccount() can reopen the account
 * screen within one test without logging in again.
 */
package com.zaltezo.consumermall.home.mine.account;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.mine.AccountAreaJobs;
import com.zaltezo.consumermall.home.mine.setting.SetPayPasswordActivity;
import com.zaltezo.consumermall.home.mine.setting.SettingActivity;
import com.zaltezo.consumermall.home.mine.withdrawals.ManageAccountActivity;
import com.zaltezo.consumermall.home.order.OffLinePayConfirmedActivity;
import com.zaltezo.consumermall.home.order.OffLinePayNonActivity;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyAccountJobTest extends AccountAreaJobs {

    private HomeActivity home;

    private MyAccountActivity openAccount() {
        // Logs in only on the first call; JUnit creates a new instance for each test, so home is
        // null when every test starts.
        if (home == null) home = loggedInHome();
        mineTab(home).findViewById(R.id.ll_my_account).performClick();
        return follow(home, MyAccountActivity.class);
    }

    /** Starts a recharge of money by the way (its option's view id) on the recharge screen. */
    private static AccountRechargeActivity recharge(MyAccountActivity account, int way, String money) {
        // The recharge screen is started by the account screen, so it is followed from account,
        // not from home.
        account.findViewById(R.id.tv_recharge).performClick();
        AccountRechargeActivity recharge = follow(account, AccountRechargeActivity.class);
        recharge.findViewById(way).performClick();
        ((EditText) recharge.findViewById(R.id.et_charge_money)).setText(money);
        recharge.findViewById(R.id.tv_affirm_recharge).performClick();
        // Settling after the confirm tap lets the payment answer or the next screen arrive before
        // the caller checks.
        settle();
        return recharge;
    }

    @Test
    public void theBalanceAndRecordsShowAndAnAlipayRechargeStaysUnpaid() {
        MyAccountActivity account = openAccount();
        // The seeded balance is fully usable: 128.50 usable and 0.00 frozen, so the withdrawals
        // line is GONE.
        assertEquals("¥ 128.50", text(account, R.id.tv_user_money));
        assertEquals("¥ 0.00", text(account, R.id.tv_frozen_money));
        assertEquals("¥ 128.50", text(account, R.id.tv_account_money));
        assertEquals(View.GONE, account.findViewById(R.id.ll_withdrawals_money).getVisibility());
        // Rows are found by their visible text; the seeded recharge row must carry "+128.50".
        View record = row((RecyclerView) account.findViewById(R.id.rv_account_recyclerview), "支付宝充值");
        assertNotNull(withText(record, "+128.50"));

        // Alipay (a stand-in) answers that the payment was cancelled: no success screen, no money.
        AccountRechargeActivity recharge = recharge(account, R.id.action_account_alipay, "30");
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recharge).getNextStartedActivity());
        assertFalse(recharge.isFinishing());
        // The server balance stays at 128.50, so a cancelled payment credits nothing.
        assertEquals("128.50", account().getUser_money());
    }

    @Test
    public void aTransferRechargeIsListedAmongTheTransferRecords() {
        MyAccountActivity account = openAccount();
        AccountRechargeActivity recharge = recharge(account, R.id.action_account_remit, "200");
        // A transfer recharge starts the unpaid-transfer screen with an order number beginning
        // with "CZ" and leaves the balance unchanged, as the final check confirms.
        Intent transfer = shadowOf(recharge).getNextStartedActivity();
        assertEquals(OffLinePayNonActivity.class.getName(), transfer.getComponent().getClassName());
        String sn = transfer.getStringExtra("order_sn");
        assertTrue(sn, sn.startsWith("CZ"));

        account.findViewById(R.id.tv_recharge_recourd).performClick();
        RecourdRightsActivity records = follow(account, RecourdRightsActivity.class);
        RecyclerView list = records.findViewById(R.id.mRecyclerView);
        // The new record is found by its order number and must show the not-yet-transferred label,
        // including its leading space.
        assertNotNull(withText(row(list, sn), " 未转账"));
        // A seeded earlier record that is already transferred and shows ￥200.00.
        View earlier = row(list, "CZ202603080001");
        assertNotNull(withText(earlier, "已转账"));
        assertNotNull(withText(earlier, "￥200.00"));
        // Tapping a transferred record opens the confirmed-payment screen for that same order
        // number.
        earlier.performClick();
        Intent confirmed = shadowOf(records).getNextStartedActivity();
        assertEquals(OffLinePayConfirmedActivity.class.getName(), confirmed.getComponent().getClassName());
        assertEquals("CZ202603080001", confirmed.getStringExtra("order_sn"));
        assertEquals("128.50", account().getUser_money());
    }

    /** Types password into the pay password dialog the screen shows. */
    private static void enterPayPassword(ApplyForWithdrawalsActivity apply, String password) {
        // Every call taps submit again, which shows a new dialog; the dialog is found by its tag.
        apply.findViewById(R.id.tv_submit_apply_for).performClick();
        settle();
        DialogFragment dialog = (DialogFragment) apply.getSupportFragmentManager().findFragmentByTag("PayPasswordDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.passwordInputView)).setText(password);
        // No confirm button is pressed: filling the dialog's password input is what submits it, as
        // the toasts checked next show.
        settle();
    }

    @Test
    public void aWithdrawalWithThePayPasswordFreezesTheMoney() {
        home = loggedInHome();
        mineTab(home).findViewById(R.id.iv_setting).performClick();
        settle();
        SettingActivity setting = follow(home, SettingActivity.class);
        // The pay password must be set first, with the login password; the withdrawal later checks
        // against "135790".
        setting.findViewById(R.id.ll_pay_password).performClick();
        SetPayPasswordActivity setPassword = follow(setting, SetPayPasswordActivity.class);
        ((EditText) setPassword.findViewById(R.id.et_login_password)).setText(PASSWORD);
        ((EditText) setPassword.findViewById(R.id.et_new_pay_password)).setText("135790");
        ((EditText) setPassword.findViewById(R.id.et_confirm_pay_password)).setText("135790");
        setPassword.findViewById(R.id.action_complete).performClick();
        settle();
        // The setting screen finishing shows that the new pay password was accepted.
        assertTrue(setPassword.isFinishing());

        MyAccountActivity account = openAccount();
        account.findViewById(R.id.tv_reflect).performClick();
        ApplyForWithdrawalsActivity apply = follow(account, ApplyForWithdrawalsActivity.class);
        // The withdrawal form shows the usable balance without the "¥ " prefix that the account
        // screen uses.
        assertEquals("128.50", text(apply, R.id.tv_user_money));
        ((EditText) apply.findViewById(R.id.et_withdrawals_money)).setText("28.50");
        apply.findViewById(R.id.r_select_account).performClick();
        ManageAccountActivity choose = follow(apply, ManageAccountActivity.class);
        // Tapping the account's row finishes the choice screen and hands the account back to the
        // form.
        tap(choose, "zhangfan@example.com");
        assertTrue(choose.isFinishing());
        assertEquals("zhangfan@example.com", text(apply, R.id.tv_account_number));

        enterPayPassword(apply, "000000");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password shows a toast and starts nothing, leaving the form open for another
        // try.
        assertNull(shadowOf(apply).getNextStartedActivity());
        enterPayPassword(apply, "135790");
        assertEquals("提现申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        WithdrawalsSucceedActivity succeed = follow(apply, WithdrawalsSucceedActivity.class);
        succeed.findViewById(R.id.tv_back_account).performClick();
        assertTrue(succeed.isFinishing());

        MyAccountListBean money = account();
        // Withdrawing 28.50 of 128.50 leaves 100.00 usable, 28.50 frozen and 28.50 as the withdraw
        // total.
        assertEquals("100.00", money.getUser_money());
        assertEquals("28.50", money.getFrozen_money());
        assertEquals("28.50", money.getWithdraw_total());
        // Reopening from the mine tab makes the account screen load afresh; the withdrawals line
        // now shows and a frozen-money record is listed.
        account = openAccount();
        assertEquals("¥ 28.50", text(account, R.id.tv_withdrawals_money));
        assertNotNull(row((RecyclerView) account.findViewById(R.id.rv_account_recyclerview), "提现冻结"));
    }
}
