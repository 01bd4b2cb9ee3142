/*
 * Works the shop cart end to end on top of CheckoutJobTest's setup. Lines are grouped by shop in a
 * RecyclerView, and each shop row holds its lines in a nested list. The tests tick all, a shop or
 * a line and read the total and count texts. They also change a quantity, settle into the order
 * confirmation, and move and delete lines in edit mode, then find the moved line in the
 * favourites. A short screen shows the totals still count shops that are not laid out.
 */
package com.zaltezo.consumermall.home.shopcart;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltezo.consumermall.home.mine.favourite.FavouriteListActivity;
import com.zaltezo.consumermall.home.order.CheckoutJobTest;
import com.zaltezo.consumermall.home.order.ConfirmOrderActivity;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShopCartJobTest extends CheckoutJobTest {

    /**
     * The cart view from openCart, set at the start of each test; the helpers below read from it.
     */
    private View cart;

    /**
     * Returns the laid-out row of the shop at index; RecyclerView children are only the rows on
     * screen, so index counts visible rows.
     */
    private View shop(int index) {
        return ((RecyclerView) cart.findViewById(R.id.mRecyclerView)).getChildAt(index);
    }

    /**
     * The row of the line at index inside the given shop's nested list.
     */
    private View line(int shop, int index) {
        return ((ViewGroup) shop(shop).findViewById(R.id.mSimpleListView)).getChildAt(index);
    }

    private String text(int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingLinesShopsAndAllSumsThemChangesAQuantityAndSettlesIntoTheConfirmScreen() {
        cart = openCart();
        assertTrue(shown(home).toString(), shown(home).containsAll(Arrays.asList(
                "鲜果园旗舰店", "四川丑橘 不知火", "赣南脐橙 礼盒装", "湖畔茗茶铺", "祁门红茶 特级")));

        // Select-all ticks every shop and every line: 3 kinds, 4 items, 217.60 in all.
        cart.findViewById(R.id.cb_allselected).performClick();
        settle();
        assertTrue(((CompoundButton) shop(1).findViewById(R.id.checkbox)).isChecked());
        assertTrue(((CompoundButton) line(0, 1).findViewById(R.id.checkbox)).isChecked());
        assertEquals("总价,不含运费:¥217.60", text(R.id.tv_total_money));
        assertEquals("已选3种商品 共4件", text(R.id.tv_quantity));

        // Unticking the second shop removes its single item: 217.60 − 89.60 = 128.00 for it,
        // leaving 2 kinds and 3 items.
        shop(1).findViewById(R.id.checkbox).performClick();
        assertEquals("总价,不含运费:¥89.60", text(R.id.tv_total_money));
        assertEquals("已选2种商品 共3件", text(R.id.tv_quantity));

        // A cleared box counts from the quantity shown before.
        ((EditText) line(0, 0).findViewById(R.id.spin_et_number)).setText("");
        // Adding one to the first line raises the total from 89.60 to 109.50 and the count to 4,
        // so that line costs 19.90 each.
        line(0, 0).findViewById(R.id.tv_add).performClick();
        settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("总价,不含运费:¥109.50", text(R.id.tv_total_money));
        assertEquals("已选2种商品 共4件", text(R.id.tv_quantity));

        // Unticking the other line of the first shop leaves only the first: 59.70 is 3 × 19.90, so
        // it now holds 3.
        line(0, 1).findViewById(R.id.checkbox).performClick();
        assertEquals("总价,不含运费:¥59.70", text(R.id.tv_total_money));
        cart.findViewById(R.id.action_settlement).performClick();
        settle();
        ConfirmOrderActivity confirm = follow(home, ConfirmOrderActivity.class);
        // Only the ticked line reaches the confirm screen: its x3 appears, and the unticked 赣南脐橙
        // line does not.
        assertTrue(shown(confirm).toString(), shown(confirm).contains("x3"));
        assertFalse(shown(confirm).toString(), shown(confirm).contains("赣南脐橙 礼盒装"));
    }

    @Test
    public void editModeMovesLinesToTheFavouritesAndDeletesLines() {
        cart = openCart();
        cart.findViewById(R.id.action_edit).performClick();
        // In edit mode, the line checkbox chooses the lines the edit actions work on.
        line(0, 1).findViewById(R.id.checkbox).performClick();
        cart.findViewById(R.id.action_move_favourite).performClick();
        settle();
        assertEquals("已移入收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(home).contains("赣南脐橙 礼盒装"));

        // Ticking the second shop selects its lines for deletion; its whole shop row is gone after
        // the reload.
        shop(1).findViewById(R.id.checkbox).performClick();
        cart.findViewById(R.id.action_delete).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(home).contains("湖畔茗茶铺"));
        assertTrue(shown(home).contains("四川丑橘 不知火"));
        // The reloaded lines stay in edit mode, without their quantity boxes.
        assertEquals(View.GONE, line(0, 0).findViewById(R.id.mEditView).getVisibility());

        mineTab();
        tap(mine, "我的收藏");
        // The moved line must now show up in the favourites list reached from the mine tab.
        FavouriteListActivity favourites = follow(mine, FavouriteListActivity.class);
        assertTrue(shown(favourites).toString(), shown(favourites).contains("赣南脐橙 礼盒装"));
    }

    @Test
    @Config(qualifiers = "h400dp")
    public void theTotalCountsTheShopsBelowTheScreen() {
        cart = openCart();
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.mRecyclerView)).getChildCount());
        cart.findViewById(R.id.cb_allselected).performClick();
        settle();
        assertEquals("总价,不含运费:¥217.60", text(R.id.tv_total_money));
        assertEquals("已选3种商品 共4件", text(R.id.tv_quantity));
    }
}
