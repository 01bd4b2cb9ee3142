/*
 * Tests paying a new order from the first shop, whose pay screen must show 99.60. The balance test
 * finds no pay password, sets one on the way, fails once with a wrong password and then pays, so
 * the balance drops and the to-ship count grows by one. The other test tries Alipay, WeChat Pay
 * and UnionPay, none of which completes. For WeChat it installs a package under WeChat's package
 * name and runs a local HTTP order server, then restores the handler's host afterwards.
 */
package com.zaltezo.consumermall.home.order;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.zaltezo.consumermall.home.mine.setting.SetPayPasswordActivity;
import com.zaltezo.consumermall.net.xml.WXHttpHandler;
import com.zaltezo.consumermall.pay.BalancePayActivity;
import com.zaltezo.consumerstore.R;
import com.zaltezo.consumerstore.wxapi.WXPayEntryActivity;
import com.zaltezo.pay.core.PayUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderPayJobTest extends CheckoutJobTest {

    /** The payment screen of the first shop's order: 89.60 + 10.00 shipping. */
    private OrderPayActivity payScreen() {
        OrderPayActivity pay = submit(confirmFirstShop());
        assertEquals("¥99.60", text(pay, R.id.tv_pay_amount));
        return pay;
    }

    @Test
    public void theBalancePaysWithThePayPasswordSetOnTheWay() {
        OrderPayActivity pay = payScreen();
        // The to-ship count is read before paying, so the increase can be checked at the end.
        int waitSend = Integer.parseInt(count(shown(home), "待发货"));
        // All five payment ways must be offered for this order.
        for (int way : new int[]{R.id.action_account_balance, R.id.action_alipay, R.id.action_wxpay,
                R.id.action_unionpay, R.id.action_yinhangpay}) {
            assertEquals(View.VISIBLE, pay.findViewById(way).getVisibility());
        }
        assertEquals("用户余额(¥128.50)", text(pay, R.id.tv_account_balance));

        // no pay password yet: the app sends the user to set one
        pay.findViewById(R.id.action_account_balance).performClick();
        // With no pay password set, paying from the balance leads to the screen that sets one,
        // which asks for the login password and the new pay password twice.
        pay.findViewById(R.id.action_pay).performClick();
        settle();
        SetPayPasswordActivity set = follow(pay, SetPayPasswordActivity.class);
        ((EditText) set.findViewById(R.id.et_login_password)).setText(PASSWORD);
        ((EditText) set.findViewById(R.id.et_new_pay_password)).setText("246810");
        ((EditText) set.findViewById(R.id.et_confirm_pay_password)).setText("246810");
        set.findViewById(R.id.action_complete).performClick();
        settle();
        assertTrue(set.isFinishing());
        assertTrue(pay.findViewById(R.id.action_pay).isEnabled());

        // a wrong pay password pays nothing
        pay.findViewById(R.id.action_pay).performClick();
        settle();
        // The lambda types a wrong password on the balance screen; the error toast follows and
        // nothing is paid.
        forResult(pay, BalancePayActivity.class, balance ->
                ((EditText) balance.findViewById(R.id.passwordInputView)).setText("135790"));
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.action_pay).performClick();
        settle();
        BalancePayActivity balance = forResult(pay, BalancePayActivity.class, screen ->
                ((EditText) screen.findViewById(R.id.passwordInputView)).setText("246810"));
        // The balance screen shows the same 99.60 that the pay screen asked for.
        assertEquals("¥99.60", text(balance, R.id.tv_pay_money));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        follow(pay, PaySuccessActivity.class);

        List<String> tab = mineTab();
        // 128.50 less 99.60 leaves 28.90, and the paid order adds one to the to-ship count.
        assertTrue(tab.toString(), tab.contains("¥28.90"));
        assertEquals(String.valueOf(waitSend + 1), count(tab, "待发货"));
    }

    @Test
    public void alipayWeChatPayAndUnionPayLeaveTheOrderUnpaid() throws Exception {
        OrderPayActivity pay = payScreen();
        // Read before paying, so the one new unpaid order can be counted at the end.
        int waitPay = Integer.parseInt(count(shown(home), "待付款"));

        pay.findViewById(R.id.action_alipay).performClick();
        pay.findViewById(R.id.action_pay).performClick();
        settle();
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.action_wxpay).performClick();
        pay.findViewById(R.id.action_pay).performClick();
        settle();
        assertEquals("尚未安装微信，无法启动支付", ShadowToast.getTextOfLatestToast());
        // Without WeChat installed, the toast appears and the pay button stays usable for another
        // try.
        assertTrue(pay.findViewById(R.id.action_pay).isEnabled());

        // with a WeChat client and WeChat's order server (here one that only makes the prepay order),
        // the WeChat pay screen opens and the client stand-in answers "cancelled"
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = PayUtil.WEIXIN_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        // Port 0 lets the system pick a free port, which is read back below to build the host URL.
        HttpServer unifiedOrder = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        unifiedOrder.createContext("/pay/unifiedorder", exchange -> {
            byte[] body = ("<xml><return_code>SUCCESS</return_code><result_code>SUCCESS</result_code>"
                    + "<appid>wx1000000000000001</appid><mch_id>1900000001</mch_id><nonce_str>5K8264ILTKCH16CQ</nonce_str>"
                    + "<prepay_id>wx201410272009395522657a690389285100</prepay_id></xml>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        unifiedOrder.start();
        try {
            // Points WeChat's order requests at the local server. The finally block resets the
            // host to null and stops the server, so later tests do not reach it.
            WXHttpHandler.setHost("http://127.0.0.1:" + unifiedOrder.getAddress().getPort() + "/");
            pay.findViewById(R.id.action_pay).performClick();
            settle();
            // The WeChat pay screen opens with the prepay order, and with no action taken it
            // answers with the user-cancelled toast.
            forResult(pay, WXPayEntryActivity.class, screen -> { });
            assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        } finally {
            WXHttpHandler.setHost(null);
            unifiedOrder.stop(0);
        }

        // UnionPay: the server gives a transaction number; no plugin is here, so nothing opens
        while (shadowOf(pay).getNextStartedActivity() != null) {
            // screens started before
        }
        // The loop above drained the screens started so far, so the null check below concerns only
        // the UnionPay attempt.
        pay.findViewById(R.id.action_unionpay).performClick();
        pay.findViewById(R.id.action_pay).performClick();
        settle();
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());

        List<String> tab = mineTab();
        // The balance is still 128.50, and the new order adds one to the unpaid count.
        assertTrue(tab.toString(), tab.contains("¥128.50"));
        assertEquals(String.valueOf(waitPay + 1), count(tab, "待付款"));
    }
}
