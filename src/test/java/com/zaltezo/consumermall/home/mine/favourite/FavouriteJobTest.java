/*
 * Opens the favourites screen from the mine tab's menu entry 3 and checks both its goods and shop
 * tabs. It cancels one goods favourite through its more menu, then reopens the screen to confirm
 * the server dropped it. A second test stops the mall server before opening the screen, so both
 * tabs fail on their first page and show the failure text and a network toast. Tabs are told apart
 * by fragment class, not by arguments.
 */
package com.zaltezo.consumermall.home.mine.favourite;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.mine.MineJobs;
import com.zaltezo.consumermall.home.mine.favourite.goods.FavouriteGoodsListFragment;
import com.zaltezo.consumermall.home.mine.favourite.merchant.FavouriteMerchantListFragment;
import com.zaltezo.consumerstore.R;
import com.zaltezo.mallserver.MallServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class FavouriteJobTest extends MineJobs {

    @Test
    public void theFavouriteGoodsAndShopsAreListedAndAGoodsIsCancelled() {
        logIn();
        HomeActivity home = home();
        View mine = mineTab(home);
        menu(mine, 3);
        FavouriteListActivity favourites = follow(home, FavouriteListActivity.class);
        View goods = tab(favourites, FavouriteGoodsListFragment.class);
        assertNotNull(withText(goods, "烟台红富士苹果 脆甜多汁"));
        assertNotNull(withText(tab(favourites, FavouriteMerchantListFragment.class), "湖畔茗茶铺"));

        // ic_more on the goods row opens a dialog, whose cancel-favourite item is tapped by its
        // label.
        row(goods, "明前西湖龙井 罐装").findViewById(R.id.ic_more).performClick();
        tapInDialog(favourites.getString(R.string.cancel_favourite));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        // The row disappears from the open list at once, without reopening.
        assertNull(withText(goods, "明前西湖龙井 罐装"));

        // The server forgot it: the favourites opened again list only the other goods.
        menu(mine, 3);
        // Reopening is what proves the server forgot the favourite, not just that the list dropped
        // the row.
        View again = tab(follow(home, FavouriteListActivity.class), FavouriteGoodsListFragment.class);
        assertNull(withText(again, "明前西湖龙井 罐装"));
        assertNotNull(withText(again, "烟台红富士苹果 脆甜多汁"));
    }

    @Test
    public void aFirstPageThatFailsShowsTheFailureAndItsMessage() {
        logIn();
        HomeActivity home = home();
        View mine = mineTab(home);
        // The server is stopped after the home screen has loaded but before the favourites are
        // requested.
        server.stop();
        menu(mine, 3);
        FavouriteListActivity favourites = follow(home, FavouriteListActivity.class);
        String failure = favourites.getString(R.string.status_network_failure_default);
        assertNotNull(withText(tab(favourites, FavouriteGoodsListFragment.class), failure));
        assertNotNull(withText(tab(favourites, FavouriteMerchantListFragment.class), failure));
        // Both failed loads also raise a "网络错误！" toast.
        assertEquals("网络错误！", ShadowToast.getTextOfLatestToast());
        // A new server is started and stored back in the shared server field after the checks.
        server = MallServer.start();
    }

    /**
     * Gives back the view of the first fragment that is an instance of the given class.
     */
    private static View tab(FavouriteListActivity favourites, Class<? extends Fragment> kind) {
        for (Fragment fragment : favourites.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no tab " + kind);
    }
}
