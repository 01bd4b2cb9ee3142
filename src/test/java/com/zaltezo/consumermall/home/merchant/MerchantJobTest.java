/*
 * End-to-end tests of a shop's screens, reached by searching goods from the home screen and
 * following the shop link on the goods summary into MerchantActivity. Each test drives views by
 * id, waits for server data to appear, and reads the visible text with shown or goodsNames. Coupon
 * and favourite tests log in first and reopen the shop with the same Intent to check that the
 * server kept the change. The category and in-shop search tests follow into SearchActivity and
 * check that goods outside the choice are absent.
 */
package com.zaltezo.consumermall.home.merchant;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zaltezo.consumermall.JobTest;
import com.zaltezo.consumermall.home.goods.GoodsDetailActivity;
import com.zaltezo.consumermall.home.goods.GoodsSummaryFragment;
import com.zaltezo.consumermall.home.search.SearchActivity;
import com.zaltezo.consumerstore.R;

import org.junit.Test;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import static com.zaltezo.consumermall.home.goods.GoodsDetailJobTest.fragment;
import static com.zaltezo.consumermall.home.goods.GoodsDetailJobTest.searchGoods;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MerchantJobTest extends JobTest {

    /** From the home screen: the goods found for keyword, then its shop ("进入店铺"). */
    private MerchantActivity shopOf(String keyword) {
        // searchGoods and fragment are shared static helpers from GoodsDetailJobTest.
        GoodsDetailActivity detail = searchGoods(home(), keyword);
        fragment(detail, GoodsSummaryFragment.class).getView().findViewById(R.id.tv_shop).performClick();
        MerchantActivity shop = follow(detail, MerchantActivity.class);
        // A non-empty shop name is the sign that the shop's data has arrived; callers read other
        // fields only after this wait.
        waitFor(() -> !((TextView) shop.findViewById(R.id.tv_merchant_name)).getText().toString().isEmpty());
        return shop;
    }

    /** The goods names listed below view, in order. */
    private static List<String> goodsNames(View view) {
        List<String> out = new ArrayList<>();
        // The view's own name is added before its children are walked, so this pre-order walk
        // keeps tree order: a list whose rows hold A then B yields [A, B].
        if (view.getId() == R.id.tv_goods_name) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(goodsNames(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void theShopShowsItsInformationAllGoodsSortedByPriceAndItsSpecialOffers() {
        MerchantActivity shop = shopOf("苹果");
        // Whole years from epoch second 1584806400 to now, both taken in UTC, so the expected
        // years text follows the clock instead of being fixed.
        long years = ChronoUnit.YEARS.between(Instant.ofEpochSecond(1584806400L).atZone(ZoneOffset.UTC),
                Instant.now().atZone(ZoneOffset.UTC));
        assertTrue(shown(shop).toString(), shown(shop).containsAll(List.of("鲜果园旗舰店", "1250", years + "年", "收藏")));

        // The first rows on screen: by popularity, then by price from low to high.
        View all = fragment(shop, AllGoodsFragment.class).getView();
        // The wait for at least two rows comes before slicing, since subList(0, 2) throws on a
        // shorter list.
        waitFor(() -> goodsNames(all).size() >= 2);
        assertEquals(List.of("赣南脐橙 礼盒装", "烟台红富士苹果 脆甜多汁"), goodsNames(all).subList(0, 2));
        // Tapping the price header reorders the list; the wait also checks the new first name so
        // the assertion does not read the old order.
        all.findViewById(R.id.tv_price).performClick();
        waitFor(() -> goodsNames(all).size() >= 2 && goodsNames(all).get(0).equals("四川丑橘 不知火"));
        assertEquals(List.of("四川丑橘 不知火", "赣南脐橙 礼盒装"), goodsNames(all).subList(0, 2));

        View offers = fragment(shop, PricelowGoodsFragment.class).getView();
        // The special-offers tab is expected to hold exactly one item, shown with its price.
        waitFor(() -> goodsNames(offers).size() == 1);
        assertEquals(List.of("赣南脐橙 礼盒装"), goodsNames(offers));
        assertTrue(shown(offers).toString(), shown(offers).contains("¥25.80"));
    }

    @Test
    public void theShopCouponIsTaken() {
        // Taking a coupon needs a logged-in user.
        logIn();
        MerchantActivity shop = shopOf("龙井");
        View coupons = fragment(shop, CouponFragment.class).getView();
        waitFor(() -> shown(coupons).contains("¥30"));
        assertTrue(shown(coupons).toString(), shown(coupons).containsAll(List.of("满299元使用", "立即\n领取")));
        // toastAfter runs the click and expects this toast text.
        toastAfter("领取成功", () -> coupons.findViewById(R.id.tv_get).performClick());

        // Reopening with the original Intent loads the coupons again, so the taken label must come
        // from the server's record.
        MerchantActivity again = open(MerchantActivity.class, shop.getIntent());
        View kept = fragment(again, CouponFragment.class).getView();
        waitFor(() -> shown(kept).contains("已经\n领取"));
    }

    @Test
    public void theShopIsFavouredAndNoLongerFavoured() {
        logIn();
        MerchantActivity shop = shopOf("苹果");
        TextView favourite = shop.findViewById(R.id.tv_favorite);
        assertEquals("收藏", favourite.getText().toString());
        // The label switching to 已收藏 right after the toast shows the button updates itself once
        // the request succeeds.
        toastAfter("收藏成功", favourite::performClick);
        assertEquals("已收藏", favourite.getText().toString());

        // The server keeps it: the shop opened again shows it favoured by one more user.
        MerchantActivity again = open(MerchantActivity.class, shop.getIntent());
        TextView kept = again.findViewById(R.id.tv_favorite);
        waitFor(() -> kept.getText().toString().equals("已收藏"));
        assertTrue(shown(again).toString(), shown(again).contains("1251"));
        // A second click removes the favourite and restores the original label.
        toastAfter("取消收藏成功", kept::performClick);
        assertEquals("收藏", kept.getText().toString());
    }

    @Test
    public void theShopChatOpensTheChatStandIn() {
        logIn();
        MerchantActivity shop = shopOf("苹果");
        // The chat button is expected only to raise this toast.
        toastAfter("在线客服暂不可用", () -> shop.findViewById(R.id.tv_im).performClick());
    }

    @Test
    public void aShopCategoryListsItsGoods() {
        MerchantActivity shop = shopOf("苹果");
        shop.findViewById(R.id.tv_goods_cart).performClick();
        MerchantGoodsCategoryListActivity categories = follow(shop, MerchantGoodsCategoryListActivity.class);
        ExpandableListView list = categories.findViewById(R.id.mListView);
        waitFor(() -> shown(categories).containsAll(List.of("苹果", "柑橘橙柚")));
        // withText finds the text view, and its parent is the group row, passed to
        // performItemClick with that row's own position so the list expands that group.
        View citrus = (View) withText(list, "柑橘橙柚").getParent();
        list.performItemClick(citrus, list.getPositionForView(citrus), 0);
        waitFor(() -> withText(list, "丑橘") != null);
        ((View) withText(list, "丑橘").getParent()).performClick();

        // Choosing a child category opens SearchActivity for it, where goods from another category
        // must not appear.
        SearchActivity goods = follow(categories, SearchActivity.class);
        waitFor(() -> shown(goods).contains("四川丑橘 不知火"));
        assertTrue(shown(goods).toString(), !shown(goods).contains("赣南脐橙 礼盒装"));
    }

    @Test
    public void aSearchInsideTheShopFindsOnlyItsGoods() {
        MerchantActivity shop = shopOf("苹果");
        shop.findViewById(R.id.ll_search).performClick();
        MerchantSearchActivity search = follow(shop, MerchantSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_filter)).setText("装");
        search.findViewById(R.id.tv_search).performClick();

        SearchActivity goods = follow(search, SearchActivity.class);
        waitFor(() -> shown(goods).contains("赣南脐橙 礼盒装"));
        assertTrue(shown(goods).toString(), !shown(goods).contains("明前西湖龙井 罐装"));
    }
}
