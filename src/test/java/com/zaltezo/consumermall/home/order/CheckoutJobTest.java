package com.zaltezo.consumermall.home.order;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltezo.consumermall.JobTest;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.mine.order.orderV2.OrderActivity;
import com.zaltezo.consumermall.home.mine.order.orderV2.WaitPayFragment;
import com.zaltezo.consumermall.home.shopcart.ShopCartFragment;
import com.zaltezo.consumerstore.R;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the checkout's job tests. The seed user's cart holds two lines of 鲜果园旗舰店 (四川丑橘 x2 at
 * 19.90, 赣南脐橙 at 49.80: 89.60 plus 10.00 shipping) and one of 湖畔茗茶铺 (祁门红茶 at 128.00); the
 * way to the payment screens settles the first shop's lines into the confirm screen and submits.
 * A tall screen, so that the rows of every shop are on screen to be tapped.
 */
@Config(qualifiers = "h1600dp")
public abstract class CheckoutJobTest extends JobTest {

    protected HomeActivity home;
    /** The app as {@link #mineTab()} started it again. */
    protected HomeActivity mine;

    /** Logs in, starts the app and opens the cart tab; answers the tab's view. */
    protected View openCart() {
        logIn();
        home = home();
        home.findViewById(R.id.ll_buys).performClick();
        settle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShopCartFragment) return fragment.getView();
        }
        throw new AssertionError("no cart tab");
    }

    /** Logs in, starts the app, and settles the first shop's lines from the cart tab. */
    protected ConfirmOrderActivity confirmFirstShop() {
        View cart = openCart();
        ((RecyclerView) cart.findViewById(R.id.mRecyclerView)).getChildAt(0).findViewById(R.id.checkbox).performClick();
        cart.findViewById(R.id.action_settlement).performClick();
        settle();
        return follow(home, ConfirmOrderActivity.class);
    }

    /** Submits the confirm screen and follows to the payment screen. */
    protected static OrderPayActivity submit(ConfirmOrderActivity confirm) {
        confirm.findViewById(R.id.action_commit).performClick();
        settle();
        return follow(confirm, OrderPayActivity.class);
    }

    /**
     * Opens the screen from asked for with startActivityForResult, lets the job act on it, and
     * hands its result back to from, as Android does when it finishes.
     */
    protected static <T extends Activity> T forResult(Activity from, Class<T> screen, java.util.function.Consumer<T> act) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity(); // the same start, kept in both lists
        assertNotNull("nothing started from " + from, request);
        assertTrue(request.intent.getComponent().getClassName(), screen.getName().equals(request.intent.getComponent().getClassName()));
        T opened = open(screen, request.intent);
        act.accept(opened);
        settle();
        assertTrue(screen.getSimpleName() + " still open", opened.isFinishing());
        shadowOf(from).receiveResult(request.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        settle();
        return opened;
    }

    /** The app started again on the mine tab: what it shows (balance, order counts before their labels). */
    protected List<String> mineTab() {
        mine = home();
        mine.findViewById(R.id.ll_mine).performClick();
        settle();
        return shown(mine);
    }

    /** From the mine tab of {@link #mineTab()}: the order list's unpaid orders. */
    protected OrderActivity openWaitPay() {
        mine.findViewById(R.id.ll_personal_wait_pay_money).performClick();
        settle();
        return follow(mine, OrderActivity.class);
    }

    /** The row of the order list's unpaid orders that shows a text containing part. */
    protected static View waitPayRow(OrderActivity orders, String part) {
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof WaitPayFragment)) continue;
            RecyclerView list = fragment.getView().findViewById(R.id.mRecyclerView);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shown(list.getChildAt(i)).toString().contains(part)) return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The count the mine tab shows before the label (e.g. 待付款), "0" when none is shown. */
    protected static String count(List<String> mine, String label) {
        int at = mine.indexOf(label);
        return at > 0 && mine.get(at - 1).matches("\\d+") ? mine.get(at - 1) : "0";
    }
}
