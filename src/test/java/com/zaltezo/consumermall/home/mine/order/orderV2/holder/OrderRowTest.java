/*
 * Binds one order to a row of the all-orders list with OtherHolder and reads back what the row
 * shows. The order has two goods, the first with a price, a quantity and a specification holding
 * "&nbsp", so the test covers the summary line, the hidden primary action and the formatting of a
 * goods line.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleListView;
import com.google.gson.Gson;
import com.zaltezo.consumermall.home.mine.order.OrderListBean;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrderRowTest {

    @Test
    public void closedOrderRowCountsKindsHidesActionsAndListsGoods() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second goods has only an empty specification but still counts as a kind.
        OrderListBean.ListBean order = new Gson().fromJson("{\"amount\":\"15.00\",\"child\":["
                + "{\"price\":\"9.9\",\"quantity\":\"2\",\"pvname\":\"红茶&nbsp大杯\"},{\"pvname\":\"\"}]}",
                OrderListBean.ListBean.class);
        // Inflated without a parent, so no layout params from a container apply.
        View row = LayoutInflater.from(activity).inflate(R.layout.layout_order_all_item, null);
        new OtherHolder(row).onBindData(order);

        // The kind count is the number of goods entries, 2, followed by the amount after "￥".
        assertEquals("共2种商品 支付金额:￥15.00", text(row, R.id.tv_total));
        // A row for this bean hides its primary action.
        assertEquals(View.GONE, row.findViewById(R.id.action_primary).getVisibility());
        SimpleListView goods = row.findViewById(R.id.mSimpleListView);
        assertEquals(2, goods.getChildCount());
        View first = goods.getChildAt(0);
        assertEquals("¥9.9", text(first, R.id.tv_price));
        assertEquals("x2", text(first, R.id.tv_quantity));
        // "&nbsp" is replaced by a plain space.
        assertEquals("红茶 大杯", text(first, R.id.tv_specification));
    }

    /**
     * Reads the text of the TextView with this id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
