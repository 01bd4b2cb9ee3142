/*
 * Checks that a customer-service record cell lays a record out as rows and chooses its footer's
 * action buttons from the record's status. The footer helper parses a JSON record with two goods
 * into the cell and checks the row count and view types. It then inflates a footer holder with a
 * real activity's inflater and binds it at the last position. The test reads the buttons' texts
 * and visibility for three statuses.
 */
package com.zaltezo.consumermall.home.mine.order.service;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.zaltezo.consumermall.model.remote.bean.CustomerServiceListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceCellTest {

    /**
     * Two goods plus one row before and one after them give the count of 4: position 2 is the
     * second goods row (type 1) and position 3 is the footer (type 2), which is why the holder is
     * created for type 2 and bound at 3.
     */
    private static CustomerServiceCell.FooterHolder footer(String status) {
        CustomerServiceCell cell = new CustomerServiceCell();
        cell.updateSource(new Gson().fromJson("{\"status\":\"" + status + "\",\"refund_goods_num\":\"0\","
                + "\"goods_list\":[{\"name\":\"a\"},{\"name\":\"b\"}]}", CustomerServiceListBean.ListBean.class));
        assertEquals(4, cell.getCount());
        assertEquals(1, cell.getItemViewType(2));
        assertEquals(2, cell.getItemViewType(3));
        // A set-up activity supplies the LayoutInflater the holder's layout needs; no parent view
        // is passed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomerServiceCell.FooterHolder holder = (CustomerServiceCell.FooterHolder)
                cell.onCreateViewHolder(LayoutInflater.from(activity), null, 2);
        cell.onBindViewHolder(holder, 3);
        return holder;
    }

    @Test
    public void recordIsTitleGoodsFooterWithActionsByStatus() {
        // Status "1" shows both actions, "9" shows only the primary one with the secondary gone,
        // and "3" hides the primary one.
        CustomerServiceCell.FooterHolder waiting = footer("1");
        assertEquals("关闭售后", waiting.actionPrimary.getText().toString());
        assertEquals("退回商品", waiting.actionSecondary.getText().toString());
        CustomerServiceCell.FooterHolder closed = footer("9");
        assertEquals("删除售后", closed.actionPrimary.getText().toString());
        assertEquals(View.GONE, closed.actionSecondary.getVisibility());
        assertEquals(View.GONE, footer("3").actionPrimary.getVisibility());
    }
}
