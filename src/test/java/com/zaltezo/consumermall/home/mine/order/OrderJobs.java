package com.zaltezo.consumermall.home.mine.order;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.mine.AccountAreaJobs;
import com.zaltezo.consumermall.home.mine.order.evaluation.OrderDetailBean;
import com.zaltezo.consumermall.home.mine.order.orderV2.OrderActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumerstore.R;

import static org.junit.Assert.assertNotNull;

/**
 * What the order area's job tests share: the order list reached from the mine tab, its tabs and
 * rows, and an order as the server keeps it.
 */
public abstract class OrderJobs extends AccountAreaJobs {

    protected HomeActivity home;

    /** Logs in and taps the mine tab's entry (R.id.rl_look_all, ll_personal_wait_pay_money, ll_after_service ...). */
    protected <T extends Activity> T fromMineTab(int entryId, Class<T> screen) {
        logIn();
        home = home();
        mineTab(home).findViewById(entryId).performClick();
        return follow(home, screen);
    }

    /** The order list, from the mine tab's order entry. */
    protected OrderActivity orders(int entryId) {
        return fromMineTab(entryId, OrderActivity.class);
    }

    /** Shows the screen's tab (order list: 0 all, 1 to pay, 2 to ship, 3 shipped, 4 to evaluate) and answers its list. */
    protected static RecyclerView tab(FragmentActivity screen, int position) {
        ((ViewPager) screen.findViewById(R.id.mViewPager)).setCurrentItem(position);
        settle();
        Fragment page = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + position);
        return page.getView().findViewById(R.id.mRecyclerView);
    }

    /** The row of the list showing part, asserted to be there; the list is first scrolled through. */
    protected static View rowOf(RecyclerView list, String part) {
        View row = row(unfold(list), part);
        assertNotNull("no row with " + part, row);
        return row;
    }

    /**
     * Scrolls the list to its end (which loads further pages), then lays it out tall enough for
     * all its rows to be looked at; settled.
     */
    protected static <T extends RecyclerView> T unfold(T list) {
        list.scrollBy(0, 100000);
        settle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        return list;
    }

    /** The order as the server keeps it, read through the app's own Api/Buyer/getOrderDetail. */
    protected static OrderDetailBean order(String orderSn) {
        return HttpHandler.create(OrderService.class).getOrderDetailInfo(LoginHelper.getToken(), orderSn).blockingFirst();
    }
}
