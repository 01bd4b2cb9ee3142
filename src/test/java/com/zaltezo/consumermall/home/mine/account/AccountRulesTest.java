/*
 * Unit checks on account-area rows and on the withdrawal form, with no login flow. Two static
 * helpers create and bind a holder for a single adapter position so that one row's view can be
 * read. The tests cover the sign and colour of balance changes, the status labels of transfer
 * records, and the withdrawal form's order of checks together with how it responds to an account
 * posted on the EventBus.
 */
package com.zaltezo.consumermall.home.mine.account;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalmemex.combineview.v1.LinearRecyclerAdapter;
import com.zaltezo.consumermall.home.mine.withdrawals.ManageAccountListBean;
import com.zaltezo.consumermall.model.remote.bean.RechargeListBean;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /** The view id of the row the adapter shows at position. */
    public static TextView rowView(RecyclerView.Adapter adapter, int position, int id) {
        // Each call creates a fresh holder with a throwaway FrameLayout parent and the position's
        // own view type, so rows of different types each get their own layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView.findViewById(id);
    }

    public static String rowText(RecyclerView.Adapter adapter, int position, int id) {
        return rowView(adapter, position, id).getText().toString();
    }

    @Test
    public void incomeIsSignedPlusAndSpendingMinusInGreen() {
        List<MyAccountListBean.ListBean> changes = new ArrayList<>();
        // Change type "1" is income and "2" is spending, both of 5, so the rows must read "+5" and
        // "-5".
        for (String type : new String[]{"1", "2"}) {
            MyAccountListBean.ListBean bean = new MyAccountListBean.ListBean();
            bean.setChange_type(type);
            bean.setMoney("5");
            bean.setCreated("0");
            changes.add(bean);
        }
        LinearRecyclerAdapter adapter = new LinearRecyclerAdapter(RuntimeEnvironment.getApplication());
        MyAccountListCell cell = new MyAccountListCell();
        adapter.addCell(cell);
        cell.updateSource(changes);
        assertEquals("+5", rowText(adapter, 0, R.id.tv_money));
        TextView money = rowView(adapter, 1, R.id.tv_money);
        assertEquals("-5", money.getText().toString());
        // Only the spending row's colour is checked; it must be green, rgb(0, 128, 0).
        assertEquals(Color.rgb(0, 128, 0), money.getCurrentTextColor());
    }

    @Test
    public void transferRowsNameTheirStatus() {
        RechargeListBean bean = new RechargeListBean();
        bean.setList(new ArrayList<RechargeListBean.ListBean>());
        // The index is the status value, "0" to "3"; the leading spaces on two of the labels are
        // part of the expected text.
        String[] labels = {" 未转账", "已转账", "异常", " 已确认"};
        for (int status = 0; status < labels.length; status++) {
            RechargeListBean.ListBean item = new RechargeListBean.ListBean();
            item.setStatus("" + status);
            item.setRemit_amount("9");
            item.setCreated("0");
            bean.getList().add(item);
        }
        RecourdRightsListAdadter adapter = new RecourdRightsListAdadter(RuntimeEnvironment.getApplication());
        new RecyclerView(RuntimeEnvironment.getApplication()).setAdapter(adapter);
        adapter.updateSource(bean);
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], rowText(adapter, i, R.id.tv_status));
        }
        // The amount "9" is shown with the ￥ prefix and no decimals added.
        assertEquals("￥9", rowText(adapter, 0, R.id.tv_amont));
    }

    @Test
    public void withdrawalNeedsAnAmountThenAnAccount() {
        ApplyForWithdrawalsActivity a = Robolectric.buildActivity(ApplyForWithdrawalsActivity.class).setup().get();
        // With every field empty, only the amount message appears; once an amount is set, the
        // account becomes the next required field.
        a.findViewById(R.id.tv_submit_apply_for).performClick();
        assertEquals("提现金额不允许为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_withdrawals_money)).setText("10");
        a.findViewById(R.id.tv_submit_apply_for).performClick();
        assertEquals("提现账号不允许为空！", ShadowToast.getTextOfLatestToast());

        ManageAccountListBean.ListBean account = new ManageAccountListBean.ListBean();
        account.setAccount("a@b");
        // The screen receives a chosen account when a ListBean is posted under the tag
        // "getAccount"; the main looper is idled so that a delivery queued there happens before
        // the checks.
        EventBus.getDefault().post(account, "getAccount");
        ShadowLooper.idleMainLooper();
        // Receiving an account reveals the selected-account block and shows the account string.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_select_manage).getVisibility());
        assertEquals("a@b", ((TextView) a.findViewById(R.id.tv_account_number)).getText().toString());
    }
}
