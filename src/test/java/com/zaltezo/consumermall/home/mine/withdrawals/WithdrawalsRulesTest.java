/*
 * Unit tests of withdrawal rules outside any flow. open builds the account screen with an action
 * extra. The first test presses the add button with fields missing, to see which check stops it.
 * The second fills a records adapter with one record and reads its row texts through rowText from
 * AccountRulesTest.
 */
package com.zaltezo.consumermall.home.mine.withdrawals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.util.Collections;

import static com.zaltezo.consumermall.home.mine.account.AccountRulesTest.rowText;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalsRulesTest {

    /**
     * Passes action as the "action" extra of an intent aimed at AddAccountActivity.
     */
    private static AddAccountActivity open(int action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAccountActivity.class).putExtra("action", action);
        return Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
    }

    @Test
    public void accountNeedsTypeThenNumberThenName() {
        AddAccountActivity a = open(2);
        EditText number = a.findViewById(R.id.et_account_number);
        a.findViewById(R.id.tv_add_account).performClick();
        assertEquals("账户类型不允许为空！", ShadowToast.getTextOfLatestToast());
        // The type arrives under the tag "getItemName", and running the main looper delivers it;
        // the number's hint then names the type.
        EventBus.getDefault().post("支付宝", "getItemName");
        ShadowLooper.idleMainLooper();
        assertEquals("输入支付宝账号", number.getHint().toString());
        a.findViewById(R.id.tv_add_account).performClick();
        assertEquals("银行卡号不允许为空！", ShadowToast.getTextOfLatestToast());
        number.setText("a@b");
        a.findViewById(R.id.tv_add_account).performClick();
        assertEquals("姓名不允许为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordRowShowsStatusAndTheAmountAsReceived() {
        WithdrawalsRecordListBean.ListBean item = new WithdrawalsRecordListBean.ListBean();
        item.setStatus_desc("待审核");
        item.setMoney("8.00");
        item.setCreated("0");
        WithdrawalsRecordListBean bean = new WithdrawalsRecordListBean();
        bean.setList(Collections.singletonList(item));
        WithDrawListAdapter adapter = new WithDrawListAdapter(RuntimeEnvironment.getApplication());
        // Gives the adapter a RecyclerView before its data is set and its rows are read.
        new RecyclerView(RuntimeEnvironment.getApplication()).setAdapter(adapter);
        adapter.updateSource(bean);
        // The row shows the status text as given and the money as given, "8.00", without the "¥ "
        // prefix the detail screen uses.
        assertEquals("待审核", rowText(adapter, 0, R.id.tv_type));
        assertEquals("8.00", rowText(adapter, 0, R.id.tv_money));
    }
}
