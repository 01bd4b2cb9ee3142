/*
 * Drives the goods detail flow end to end against the mall server, reaching each screen as a user
 * does: the home screen's search bar, the history screen, the results list and then
 * GoodsDetailActivity. fragment() also searches child fragment managers, where the evaluation
 * pages sit, and popup() reads the latest popup window, where the SKU and coupon dialogs show.
 * Cart and buy tests log in first and wait for a deliverable address, since the cart refuses an
 * address the shop does not serve. JobTest starts a new server for each test, so a claimed coupon
 * or favourite lasts only within one test.
 */
package com.zaltezo.consumermall.home.goods;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zaltezo.consumermall.JobTest;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.ImagePageActivity;
import com.zaltezo.consumermall.home.mine.address.DeliveryAddressListActivity;
import com.zaltezo.consumermall.home.order.ConfirmOrderActivity;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.home.search.SearchGoodsActivity;
import com.zaltezo.consumermall.home.search.SearchHistoryActivity;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsDetailJobTest extends JobTest {

    /** From the home screen: the search bar, a goods search for keyword, the first result. */
    public static GoodsDetailActivity searchGoods(HomeActivity home, String keyword) {
        // searchResults has waited for more than one laid-out row, so child 0 exists before it is
        // tapped.
        SearchGoodsActivity results = searchResults(home, keyword);
        ((RecyclerView) results.findViewById(R.id.mRecyclerView)).getChildAt(0).performClick();
        // follow asserts that the tap started GoodsDetailActivity and builds the screen from that
        // intent; the wait then holds until the summary fragment is attached, since callers read
        // it.
        GoodsDetailActivity detail = follow(results, GoodsDetailActivity.class);
        waitFor(() -> fragment(detail, GoodsSummaryFragment.class) != null);
        settle();
        return detail;
    }

    /** From the home screen: the search bar, a goods search for keyword, its results shown. */
    private static SearchGoodsActivity searchResults(HomeActivity home, String keyword) {
        home.findViewById(R.id.ll_search).performClick();
        // Each follow consumes exactly one started intent, so the chain home, history, results
        // stays in step.
        SearchHistoryActivity history = follow(home, SearchHistoryActivity.class);
        ((EditText) history.findViewById(R.id.et_shop_name)).setText(keyword);
        history.findViewById(R.id.tv_search).performClick();
        SearchGoodsActivity results = follow(history, SearchGoodsActivity.class);
        RecyclerView list = results.findViewById(R.id.mRecyclerView);
        // Two or more laid-out rows mean the search answer has arrived and filled the list.
        waitFor(() -> list.getChildCount() > 1);
        return results;
    }

    /** The screen's fragment of the class (searched among the fragments' children too), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        // The list is copied because the loop appends to it. It acts as a breadth-first queue,
        // with each fragment's children joining the end, and the size is rechecked every round.
        List<Fragment> all = new ArrayList<>(screen.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) return (T) all.get(i);
            // A fragment with a null getHost() is not attached, and its child manager is not read.
            if (all.get(i).getHost() != null) all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** The content of the popup shown last (SkuDialog, CouponDialog). */
    public static View popup() {
        // This is the latest popup the application saw, so it can be an earlier one if the
        // action's popup has not opened yet.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Waits until the summary holds a delivery address the shop delivers to. */
    private static void waitForDeliverableAddress(GoodsDetailActivity detail) {
        // checkIsSendLocal turns true once the summary holds an address the shop serves.
        // fragment() must already return the summary, which searchGoods ensures.
        waitFor(() -> fragment(detail, GoodsSummaryFragment.class).checkIsSendLocal());
    }

    @Test
    public void summaryShowsTheGoodsAndOpensCommentPicturesFullScreen() {
        GoodsDetailActivity detail = searchGoods(home(), "苹果");
        // Only the summary page's own view is read, so texts from the other pager pages don't
        // count.
        View summary = fragment(detail, GoodsSummaryFragment.class).getView();
        List<String> shown = shown(summary);
        assertTrue(shown.toString(), shown.contains("烟台红富士苹果 脆甜多汁"));
        assertTrue(shown.toString(), shown.contains("¥39.90~¥69.90"));
        assertTrue(shown.toString(), shown.contains("满99包邮"));
        assertTrue(shown.toString(), shown.contains("鲜果园旗舰店"));
        assertTrue(shown.toString(), shown.contains("评价（3）"));
        assertEquals(3, ((ViewPager) summary.findViewById(R.id.mViewPager)).getAdapter().getCount());

        // The latest comment has two pictures; the second opens the full-screen pager.
        ViewGroup pictures = summary.findViewById(R.id.lv_evaluation).findViewById(R.id.gv_picture);
        // Child 1 of the picture grid is the second picture, and the opened pager's "1/2" label
        // counts the comment's two pictures.
        pictures.getChildAt(1).findViewById(R.id.iv_img).performClick();
        ImagePageActivity pager = follow(detail, ImagePageActivity.class);
        assertTrue(shown(pager).toString(), shown(pager).contains("1/2"));
    }

    @Test
    public void aSearchedWordOpensItsResultsFromTheHistoryAlsoOnARebuiltScreen() {
        // The first search puts the word into the history, so the history screen opened from a
        // second home screen lists it.
        searchResults(home(), "苹果");
        HomeActivity home = home();
        home.findViewById(R.id.ll_search).performClick();
        // Rebuilt as after a rotation: the pager's fragments come back from the saved state.
        ActivityController<SearchHistoryActivity> history = Robolectric.buildActivity(SearchHistoryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().recreate();
        settle();
        // tap climbs from the text to its clickable ancestor, so the entry's listener must survive
        // the rebuild.
        tap(history.get(), "苹果");
        SearchGoodsActivity results = follow(history.get(), SearchGoodsActivity.class);
        // The results screen receives the tapped word as its goodsName extra.
        assertEquals("苹果", results.getIntent().getStringExtra("goodsName"));
    }

    @Test
    public void theFilterDrawerFindsTheGoodsOfEveryChosenBrand() {
        SearchGoodsActivity results = searchResults(home(), "苹果");
        // On the results screen this view opens the filter drawer whose brand entries are searched
        // below.
        results.findViewById(R.id.tv_search).performClick();
        View drawer = results.findViewById(R.id.nav_view);
        // The drawer slides in frame by frame, which nothing draws here: its views are not shown.
        ArrayList<View> brands = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text containing the word, ignoring case. Each call appends
        // the matches, so exactly one view per brand is expected.
        drawer.findViewsWithText(brands, "湖畔茗茶", View.FIND_VIEWS_WITH_TEXT);
        drawer.findViewsWithText(brands, "美厨", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, brands.size());
        // Both brands are selected before tv_sure reruns the search with them.
        for (View brand : brands) brand.performClick();
        drawer.findViewById(R.id.tv_sure).performClick();
        RecyclerView list = results.findViewById(R.id.mRecyclerView);
        waitFor(() -> shown(list).contains("明前西湖龙井 罐装"));
        assertFalse(shown(list).toString(), shown(list).contains("烟台红富士苹果 脆甜多汁"));
        // The last item may not be laid out yet. Scrolling to it and settling makes the second
        // brand's goods a child of the list, where shown() can find it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        assertTrue(shown(list).toString(), shown(list).contains("美厨破壁豆浆机"));
    }

    @Test
    public void thePresentationShowsTheShelfLifeAndQueuesTheInspectionReport() throws Exception {
        GoodsDetailActivity detail = searchGoods(home(), "龙井");
        View page = fragment(detail, GoodsPresentationFragment.class).getView();
        // tv_attr switches the page to the attributes, where the shelf-life line must appear.
        page.findViewById(R.id.tv_attr).performClick();
        assertTrue(shown(page).toString(), shown(page).contains("保质期:18个月"));
        page.findViewById(R.id.tv_inspect).performClick();
        // The download button hands the report to the system DownloadManager, whose Robolectric
        // shadow records the request.
        page.findViewById(R.id.btn_dowland).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request, so the single click queues a single download.
        waitFor(() -> downloads.getRequestCount() == 1);
        String address = ((ShadowDownloadManager.ShadowRequest) Shadow.extract(downloads.getRequest(0))).getUri().toString();
        // The address must sit under the server root, and opening it for real proves the server
        // serves that file.
        assertEquals(server.getRootUrl() + "uploads/inspect/CY0004.txt", address);
        HttpURLConnection report = (HttpURLConnection) new URL(address).openConnection();
        assertEquals(200, report.getResponseCode());
        report.disconnect();
    }

    @Test
    public void theSpecificationChosenInTheSkuDialogGoesToTheCart() {
        // The cart needs a logged-in user, and logIn goes through the login screen before home()
        // starts.
        logIn();
        GoodsDetailActivity detail = searchGoods(home(), "苹果");
        waitForDeliverableAddress(detail);
        detail.findViewById(R.id.action_join_purchase).performClick();
        View sku = popup();
        // With nothing picked, the dialog shows ¥39.90, the low end of the range the summary
        // shows.
        assertTrue(shown(sku).toString(), shown(sku).contains("¥39.90"));
        // Picking 10斤装 switches the price and stock to that specification's.
        withText(sku, "10斤装").performClick();
        assertTrue(shown(sku).toString(), shown(sku).containsAll(List.of("¥69.90", "库存80件")));
        // Unchecked again, no specification is chosen, and none is sold.
        withText(sku, "10斤装").performClick();
        // toastAfter resets the recorded toasts first, so only a toast from this click can end the
        // wait.
        toastAfter("商品数量超过库存", () -> sku.findViewById(R.id.tv_shopcart).performClick());
        withText(sku, "10斤装").performClick();
        // A single tap on tv_add brings the count to the 2 that the cart line shows below.
        sku.findViewById(R.id.tv_add).performClick();
        toastAfter("加入购物车成功", () -> sku.findViewById(R.id.tv_shopcart).performClick());

        // The cart tab now holds two of the 10斤装.
        detail.findViewById(R.id.action_purchases).performClick();
        // The cart button starts HomeActivity again, and its shown texts must come to include the
        // cart line.
        HomeActivity cart = follow(detail, HomeActivity.class);
        waitFor(() -> shown(cart).contains("规格:10斤装"));
        // Four texts are cut around the spec label: the name one before it, then the label, price
        // and count.
        List<String> line = shown(cart).subList(shown(cart).indexOf("规格:10斤装") - 1, shown(cart).indexOf("规格:10斤装") + 3);
        assertEquals(List.of("烟台红富士苹果 脆甜多汁", "规格:10斤装", "69.90", "2"), line);
    }

    @Test
    public void buyNowOpensTheOrderConfirmationForTheDefaultAddress() {
        logIn();
        GoodsDetailActivity detail = searchGoods(home(), "苹果");
        waitForDeliverableAddress(detail);
        detail.findViewById(R.id.action_buy).performClick();
        popup().findViewById(R.id.tv_buy).performClick();
        waitFor(() -> ConfirmOrderActivity.class.getName().equals(
                shadowOf(detail).peekNextStartedActivity().getComponent().getClassName()));
        // The wait only peeked at the intent; this call consumes it.
        Intent confirm = shadowOf(detail).getNextStartedActivity();
        assertEquals("buyNow", confirm.getStringExtra("type"));
        // Address id 1 is the default address the summary used for this user.
        assertEquals("1", confirm.getStringExtra("address_id"));
    }

    @Test
    public void aRebuiltDetailScreenStillBuysNow() {
        logIn();
        GoodsDetailActivity first = searchGoods(home(), "苹果");
        // Rebuilt as after a rotation: the pager's summary fragment comes back from the saved state.
        ActivityController<GoodsDetailActivity> detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                first.getIntent()).setup();
        settle();
        // The detail is recreated after its first settle, so the buy path runs on restored
        // fragments.
        detail.recreate();
        settle();
        waitForDeliverableAddress(detail.get());
        // Drains every intent started so far, so follow below sees only the one the buy tap
        // starts.
        while (shadowOf(detail.get()).getNextStartedActivity() != null) {
            continue;
        }
        detail.get().findViewById(R.id.action_buy).performClick();
        popup().findViewById(R.id.tv_buy).performClick();
        follow(detail.get(), ConfirmOrderActivity.class);
    }

    @Test
    public void aGoodsVideoWithoutPicturesHasThePlaceholderCover() {
        // Goods 11 loses its pictures and gains a video before the server restarts, so the search
        // below meets the edited data.
        reseed(seed -> {
            for (JsonElement goods : seed.getAsJsonArray("goods")) {
                if (goods.getAsJsonObject().get("id").getAsString().equals("11")) {
                    goods.getAsJsonObject().add("images", new JsonArray());
                    goods.getAsJsonObject().addProperty("video_file", "uploads/goods/orange.mp4");
                }
            }
        });
        GoodsDetailActivity detail = searchGoods(home(), "砂糖橘");
        ViewPager banner = fragment(detail, GoodsSummaryFragment.class).getView().findViewById(R.id.mViewPager);
        // The banner falls back to a single page whose image view, the cover, is visible.
        assertEquals(1, banner.getAdapter().getCount());
        assertEquals(View.VISIBLE, banner.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void aGuestLogsInFromTheCouponRowAndTakesTheShopCoupon() {
        GoodsDetailActivity guest = searchGoods(home(), "T恤");
        // For a guest, the coupon row leads to login, and after login the login screen starts the
        // detail again.
        guest.findViewById(R.id.ll_discount).performClick();
        LoginActivity login = follow(guest, LoginActivity.class);
        assertEquals("logged in", logIn(login, PHONE, PASSWORD));
        GoodsDetailActivity detail = follow(login, GoodsDetailActivity.class);
        waitFor(() -> fragment(detail, GoodsSummaryFragment.class) != null);

        detail.findViewById(R.id.ll_discount).performClick();
        View coupons = popup();
        // Before the claim, the popup shows the amount, the scope and the unclaimed label, with a
        // line break inside it.
        assertTrue(shown(coupons).toString(), shown(coupons).containsAll(List.of("¥15", "本店商品可用", "立即\n领取")));
        toastAfter("领取成功", () -> coupons.findViewById(R.id.tv_get).performClick());
        // The same popup view must change its label in place after the claim.
        assertTrue(shown(coupons).toString(), shown(coupons).contains("已经\n领取"));

        // The server keeps the claim: the goods opened again shows the coupon taken.
        GoodsDetailActivity again = open(GoodsDetailActivity.class, detail.getIntent());
        waitFor(() -> fragment(again, GoodsSummaryFragment.class) != null);
        again.findViewById(R.id.ll_discount).performClick();
        assertTrue(shown(popup()).toString(), shown(popup()).contains("已经\n领取"));
    }

    @Test
    public void favouriteGoesOnAndOff() {
        logIn();
        GoodsDetailActivity detail = searchGoods(home(), "T恤");
        View favourite = detail.findViewById(R.id.action_favourite);
        // A new server holds no favourite for this goods, so the button starts unselected.
        assertFalse(favourite.isSelected());
        toastAfter("收藏成功", favourite::performClick);
        assertTrue(favourite.isSelected());

        GoodsDetailActivity again = open(GoodsDetailActivity.class, detail.getIntent());
        View kept = again.findViewById(R.id.action_favourite);
        // The reopened detail learns the favourite from the server, so the selection only appears
        // after the answer.
        waitFor(kept::isSelected);
        toastAfter("取消收藏成功", kept::performClick);
        assertFalse(kept.isSelected());
    }

    @Test
    public void aGuestIsAskedToLogInBeforeChattingWithTheSeller() {
        GoodsDetailActivity guest = searchGoods(home(), "苹果");
        guest.findViewById(R.id.action_customer_service).performClick();
        // The guest's detail finishes itself when it sends the user to login.
        waitFor(guest::isFinishing);
        LoginActivity login = follow(guest, LoginActivity.class);
        assertEquals("logged in", logIn(login, PHONE, PASSWORD));
        GoodsDetailActivity detail = follow(login, GoodsDetailActivity.class);
        // Once logged in, the same button only shows the unavailability toast.
        toastAfter("在线客服暂不可用", () -> detail.findViewById(R.id.action_customer_service).performClick());
    }

    @Test
    public void theEvaluationListFiltersByRank() {
        GoodsDetailActivity detail = searchGoods(home(), "苹果");
        fragment(detail, GoodsSummaryFragment.class).getView().findViewById(R.id.ll_evaluation).performClick();
        // The summary's evaluation row moves the detail's pager to page 2, the evaluation page.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.mViewPager)).getCurrentItem());
        GoodsEvaluateFragment evaluate = fragment(detail, GoodsEvaluateFragment.class);
        List<String> tabs = shown(evaluate.getView().findViewById(R.id.titleNavigate));
        assertTrue(tabs.toString(), tabs.containsAll(List.of("(3)", "(2)", "(0)", "(1)")));

        evaluate.getView().findViewById(R.id.ll_bad).performClick();
        List<String> bad = null;
        // The child page is chosen by its "type" argument rather than its position, and the one
        // whose type is "bay" is read.
        for (Fragment page : evaluate.getChildFragmentManager().getFragments()) {
            if ("bay".equals(page.getArguments().getString("type"))) bad = shown(page.getView());
        }
        assertTrue(String.valueOf(bad), bad.contains("有两个磕伤了，联系客服补发了。"));
        assertFalse(bad.toString(), bad.contains("苹果很新鲜，又脆又甜，包装也很好。"));
    }

    @Test
    public void theCartWaitsForADeliveryAddressTheShopServes() {
        logIn();
        GoodsDetailActivity detail = searchGoods(home(), "砂糖橘");
        View summary = fragment(detail, GoodsSummaryFragment.class).getView();
        // With the Beijing default address, the summary must show that the goods is out of the
        // delivery range.
        waitFor(() -> shown(summary).contains("不在配送范围"));
        assertTrue(shown(summary).toString(), shown(summary).contains("北京 北京市 朝阳区   望京街道阜通东大街6号"));
        detail.findViewById(R.id.action_join_purchase).performClick();
        // While that address is chosen, the cart refuses with the delivery-area toast.
        toastAfter("请选择合适的配送区域", () -> popup().findViewById(R.id.tv_shopcart).performClick());

        // The shop delivers to Zhejiang: the user's Hangzhou address is checked and accepted.
        summary.findViewById(R.id.ll_address).performClick();
        DeliveryAddressListActivity addresses = follow(detail, DeliveryAddressListActivity.class);
        RecyclerView list = addresses.findViewById(R.id.mRecyclerView);
        waitFor(() -> withText(list, "浙江省 杭州市 西湖区文三路90号东部软件园") != null);
        View hangzhou = withText(list, "浙江省 杭州市 西湖区文三路90号东部软件园");
        while (hangzhou.getParent() != list) hangzhou = (View) hangzhou.getParent();
        // The loop above climbs to the list's direct child, the row that handles taps, and tapping
        // it sends the address back to the detail.
        hangzhou.performClick();
        // The detail checks the new address before the summary's labels change.
        waitForDeliverableAddress(detail);
        assertTrue(shown(summary).toString(), shown(summary).contains("浙江省 杭州市 西湖区   文三路90号东部软件园"));
        assertTrue(shown(summary).toString(), shown(summary).contains("省内包邮"));
        detail.findViewById(R.id.action_join_purchase).performClick();
        toastAfter("加入购物车成功", () -> popup().findViewById(R.id.tv_shopcart).performClick());

        // Bought at once, the order is confirmed for the chosen address, not the default one.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            continue;
        }
        // The loop above empties the started intents, including the address list, so follow sees
        // only ConfirmOrderActivity.
        detail.findViewById(R.id.action_buy).performClick();
        popup().findViewById(R.id.tv_buy).performClick();
        ConfirmOrderActivity confirm = follow(detail, ConfirmOrderActivity.class);
        // The confirm screen fills in its address itself, so the wait holds until the text ends
        // with the Hangzhou street.
        waitFor(() -> text(confirm, R.id.tv_contacts_address).endsWith("文三路90号东部软件园"));
    }
}
