/*
 * Confirms the last outstanding delivery of an order shipped in two parts. The order's part action
 * opens the delivery list, where the other delivery already sits in tab 1 and the open one in tab
 * 0; the open delivery's detail refuses to confirm until a receipt picture is picked, and after
 * confirming, the whole order reads as received.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2.partialDelivery;

import android.view.ViewGroup;
import android.widget.GridView;

import com.zaltezo.consumermall.home.mine.order.OrderJobs;
import com.zaltezo.consumermall.home.mine.order.orderV2.OrderActivity;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PartialDeliveryJobTest extends OrderJobs {

    @Test
    public void theLastDeliveryOfAnOrderShippedInPartsIsConfirmedWithAReceipt() throws Exception {
        OrderActivity orders = orders(R.id.ll_personal_wait_get_goods);
        // The part action, not the row body, opens the list of deliveries.
        rowOf(tab(orders, 3), "共2种商品 支付金额:￥177.00").findViewById(R.id.action_part).performClick();
        PartialMainActivity parts = follow(orders, PartialMainActivity.class);
        rowOf(tab(parts, 1), "ZT7300012345");
        // A delivery appears in only one tab.
        assertNull(row(tab(parts, 0), "ZT7300012345"));
        rowOf(tab(parts, 0), "ZT7300056789").performClick();
        PartialDeliveryActivity delivery = follow(parts, PartialDeliveryActivity.class);
        assertTrue(shown(delivery).toString(), shown(delivery).containsAll(java.util.Arrays.asList(
                "202603080001", "ZT7300056789", "黑色L码补发")));
        // Each grid item is a map whose name and quantity are strings.
        Map<?, ?> goods = (Map<?, ?>) ((GridView) delivery.findViewById(R.id.gv_data)).getAdapter().getItem(0);
        assertEquals("纯棉圆领短袖T恤", goods.get("name"));
        assertEquals("1", goods.get("quantity"));

        delivery.findViewById(R.id.tv_operate_one).performClick();
        // Without a receipt picture the confirm is refused before any request.
        assertEquals("请上传确认收货回执单！", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) delivery.findViewById(R.id.gv_picture)).getChildAt(0).performClick();
        settle();
        // The receipt picture is handed to the chooser opened by the first grid cell.
        pick(delivery, picture("receipt.jpg"));
        delivery.findViewById(R.id.tv_operate_one).performClick();
        settle();
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertTrue(delivery.isFinishing());
        // Every delivery confirmed and all goods delivered: the order is received.
        assertEquals("待评价", order("202603080001").getOrder_status());
    }
}
