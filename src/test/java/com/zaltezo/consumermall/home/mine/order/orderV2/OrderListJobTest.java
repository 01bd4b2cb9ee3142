package com.zaltezo.consumermall.home.mine.order.orderV2;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zaltezo.consumermall.home.mine.order.OrderJobs;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class OrderListJobTest extends OrderJobs {

    @Test
    public void theTabsListTheOrdersOfTheirStateAndTheSearchFindsByKeywordAndDay() {
        OrderActivity orders = orders(R.id.ll_personal_wait_send_goods);
        assertEquals(2, ((ViewPager) orders.findViewById(R.id.mViewPager)).getCurrentItem());
        RecyclerView toShip = tab(orders, 2);
        rowOf(toShip, "美厨智能电饭煲 4L");
        assertNull(row(toShip, "湖畔茗茶铺"));
        rowOf(tab(orders, 1), "共2种商品 支付金额:￥99.80");
        rowOf(tab(orders, 1), "线下打款不成功");
        rowOf(tab(orders, 3), "明前西湖龙井 罐装");
        rowOf(tab(orders, 3), "共2种商品 支付金额:￥177.00");
        RecyclerView toEvaluate = tab(orders, 4);
        rowOf(toEvaluate, "待评价");
        // An order in after-sale leaves its tab; the list of all orders shows every order, the
        // second page once scrolled to.
        assertNull(row(toEvaluate, "美厨破壁豆浆机"));
        RecyclerView all = tab(orders, 0);
        rowOf(all, "交易关闭");
        rowOf(all, "售后中");
        assertEquals(9 + 1, all.getAdapter().getItemCount());
        // Pulled to refresh, the list starts again from the first page and still loads the second.
        ((RefreshLayout) all.getParent()).beginRefresh();
        settle();
        assertEquals(9 + 1, unfold(all).getAdapter().getItemCount());

        orders.findViewById(R.id.ic_order_query).performClick();
        QueryOrderActivity query = follow(orders, QueryOrderActivity.class);
        RecyclerView found = query.findViewById(R.id.mRecyclerView);
        search(query, "豆浆机");
        rowOf(found, "美厨破壁豆浆机");
        assertEquals(1 + 1, found.getAdapter().getItemCount());
        // Orders of the days 2026-03-10 to 19; the first search's row is gone.
        search(query, "2026-03-1");
        rowOf(found, "明前西湖龙井 罐装");
        rowOf(found, "美厨智能电饭煲 4L");
        rowOf(found, "烟台红富士苹果 脆甜多汁");
        assertNull(row(found, "美厨破壁豆浆机"));
        assertEquals(3 + 1, found.getAdapter().getItemCount());
        // All nine orders of 2026: more than a page, the rest come once the list is scrolled to its end.
        search(query, "2026-0");
        assertEquals(9 + 1, unfold(found).getAdapter().getItemCount());
    }

    private static void search(QueryOrderActivity query, String keywords) {
        ((EditText) query.findViewById(R.id.et_order_manage)).setText(keywords);
        query.findViewById(R.id.tv_search).performClick();
        settle();
    }
}
