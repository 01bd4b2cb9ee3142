/*
 * Drives the withdrawal records and the withdrawal accounts from a logged-in mine tab, using the
 * AccountAreaJobs helpers. The first test reads the record tabs and opens a refused record's
 * detail. It closes the record there, then opens it again to see the new state. The second goes
 * from the records screen to account management to add an account with a picked type, edit it and
 * delete another. Throughout, it checks the management list, which is kept from before each
 * change.
 */
package com.zaltezo.consumermall.home.mine.withdrawals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.mine.AccountAreaJobs;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WithdrawalsJobTest extends AccountAreaJobs {

    /**
     * Mine menu entry 0 opens the withdrawal records.
     */
    private WithdrawalsRecordActivity openRecords() {
        HomeActivity home = loggedInHome();
        menu(mineTab(home), 0);
        return follow(home, WithdrawalsRecordActivity.class);
    }

    /** The list of the record screen's tab at position. */
    private static RecyclerView tab(WithdrawalsRecordActivity records, int position) {
        // A tab's fragment is looked up under the tag "android:switcher:<pager id>:<position>"; a
        // tab that has not been created yet has no fragment, so tab 1 is read only after its title
        // is tapped.
        View page = records.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + position).getView();
        return page.findViewById(R.id.mRecyclerView);
    }

    @Test
    public void theRecordsListByStateAndARefusedWithdrawalIsClosedFromItsDetail() {
        WithdrawalsRecordActivity records = openRecords();
        RecyclerView all = tab(records, 0);
        assertNotNull(withText(row(all, "TX202603010001"), "提现成功"));
        View refused = row(all, "TX202603050001");
        assertNotNull(withText(refused, "审核不通过"));
        tap(records, "待审核");
        // The pending tab shows none of the seed records; the check uses the number prefix the
        // seed records share.
        assertNull(row(tab(records, 1), "TX2026"));

        refused.performClick();
        WithdrawalsDetailActivity detail = follow(records, WithdrawalsDetailActivity.class);
        // The detail shows the refusal reason and the amount with a "¥ " prefix and two decimals.
        assertEquals("收款人姓名与实名信息不符", text(detail, R.id.tv_unusual_state));
        assertEquals("¥ 20.00", text(detail, R.id.tv_money));
        detail.findViewById(R.id.tv_close_withdrawals).performClick();
        tapInDialog("确认关闭");
        assertEquals("提现申请已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        // The row view kept from before is clicked again; the record now reads "用户取消" and offers
        // no close.
        refused.performClick();
        detail = follow(records, WithdrawalsDetailActivity.class);
        assertEquals("用户取消", text(detail, R.id.tv_withdrawals_type));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_close_withdrawals).getVisibility());
    }

    @Test
    public void anAccountIsAddedWithItsTypeAndAnotherIsDeleted() {
        WithdrawalsRecordActivity records = openRecords();
        // tv_complete on the records screen opens account management.
        records.findViewById(R.id.tv_complete).performClick();
        ManageAccountActivity manage = follow(records, ManageAccountActivity.class);
        RecyclerView accounts = manage.findViewById(R.id.mRecyclerView);
        assertNotNull(row(accounts, "6222020200112233445"));

        manage.findViewById(R.id.tv_add_account).performClick();
        AddAccountActivity add = follow(manage, AddAccountActivity.class);
        // The type is picked on its own screen, which finishes and fills the type in the add
        // screen; the number's hint then follows the type, here "输入微信账号".
        add.findViewById(R.id.tv_account_type).performClick();
        AccountTypeActivity types = follow(add, AccountTypeActivity.class);
        assertNotNull(withText(types.getWindow().getDecorView(), "银行卡"));
        tap(types, "微信");
        assertTrue(types.isFinishing());
        assertEquals("微信", text(add, R.id.tv_account_type));
        EditText number = add.findViewById(R.id.et_account_number);
        assertEquals("输入微信账号", number.getHint().toString());
        number.setText("zhangfan_wx");
        ((EditText) add.findViewById(R.id.et_name)).setText("张凡");
        add.findViewById(R.id.tv_add_account).performClick();
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // The management list held since before the add now shows the new account with its type.
        assertNotNull(withText(row(accounts, "zhangfan_wx"), "微信"));

        // Editing keeps the account's type without picking it again.
        tap(manage, "zhangfan_wx");
        AddAccountActivity change = follow(manage, AddAccountActivity.class);
        ((EditText) change.findViewById(R.id.et_name)).setText("张小凡");
        change.findViewById(R.id.tv_add_account).performClick();
        settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(withText(row(accounts, "zhangfan_wx"), "微信"));

        // Tapping an existing account opens the same add screen in edit mode, titled "编辑账户", where
        // ic_del deletes it.
        tap(manage, "zhangfan@example.com");
        AddAccountActivity edit = follow(manage, AddAccountActivity.class);
        assertEquals("编辑账户", text(edit, R.id.tv_title));
        edit.findViewById(R.id.ic_del).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // Only the deleted account leaves the list; the one added above stays.
        assertNull(row(accounts, "zhangfan@example.com"));
        assertNotNull(row(accounts, "zhangfan_wx"));
    }
}
