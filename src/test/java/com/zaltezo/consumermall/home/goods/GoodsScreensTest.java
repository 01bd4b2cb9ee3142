/*
 * Robolectric unit tests for goods-detail widgets built directly on a bare Activity: the coupon
 * dialog, the comment list adapters and the evaluation filter tab bar. Each test parses
 * single-quoted JSON through Gson into the app's bean types and binds it to the widget. It then
 * reads rows back by child index and view id through the text helper, so the assertions rely on
 * one child per item in source order. Clicks are judged by what they leave behind: a Robolectric
 * toast, a started Intent, or an index captured by a listener.
 */
package com.zaltezo.consumermall.home.goods;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltezo.consumermall.home.ImagePageActivity;
import com.zaltezo.consumermall.model.remote.bean.GoodsCommentInfoBean;
import com.zaltezo.consumermall.model.remote.bean.GoodsInfoBean;
import com.zaltezo.consumerstore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Type;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsScreensTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity is enough to inflate the widgets and to record the Intents they start.
        activity = Robolectric.setupActivity(Activity.class);
    }

    private static String text(View row, int id) {
        // The cast means an id that points at a non-text view fails with ClassCastException rather
        // than passing a wrong comparison.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void couponRowsShowAmountOrDiscountAndTakenState() {
        // Gson accepts the single quotes because it parses leniently; coupon_type 1 pairs with an
        // amount and type 2 with a discount figure, and is_reciever 1 marks the second coupon as
        // already taken.
        List<GoodsInfoBean.CouponListBean> coupons = new Gson().fromJson(
                "[{'id':'1','coupon_type':'1','coupon_sale':'20','is_reciever':0},"
                        + "{'id':'2','coupon_type':'2','coupon_sale':'85','is_reciever':1}]",
                new TypeToken<List<GoodsInfoBean.CouponListBean>>() { }.getType());
        CouponDialog dialog = new CouponDialog(activity, coupons);
        ViewGroup list = dialog.getContentView().findViewById(R.id.mSimpleListView);

        assertEquals(2, list.getChildCount());
        // Type 1 shows the sale as a yuan amount, so 20 becomes ¥20; type 2 shows it as a
        // discount, so 85 becomes 8.5折.
        assertEquals("¥20", text(list.getChildAt(0), R.id.tv_coupon_sale_name));
        assertEquals("8.5折", text(list.getChildAt(1), R.id.tv_coupon_sale_name));
        assertEquals("已经\n领取", text(list.getChildAt(1), R.id.tv_get));
        // Clicking the button of the taken coupon is expected only to raise the already-taken
        // toast.
        list.getChildAt(1).findViewById(R.id.tv_get).performClick();
        assertEquals("已领取过该优惠劵", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void evaluationRowShowsPlaceholderStarsRepliesAndOpensPictures() {
        // One comment with empty content, rank 4 and two images, plus two replies from user_id 0
        // and user_id 9, the second padded with spaces.
        List<GoodsInfoBean.CommentListBean> comments = new Gson().fromJson(
                "[{'user_name':'u','content':'','comment_rank':'4','images':['a.jpg','b.jpg'],"
                        + "'reply':[{'user_id':'0','content':'thanks'},{'user_id':'9','content':' again '}]}]",
                new TypeToken<List<GoodsInfoBean.CommentListBean>>() { }.getType());
        SimpleListView list = new SimpleListView(activity);
        list.setAdapter(new EvaluationSingleListAdapter(activity, comments));
        View row = list.getChildAt(0);

        // Empty content is replaced by placeholder text rather than shown blank.
        assertEquals("此用户未填写评论内容", text(row, R.id.tv_content));
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.starView)).getRating(), 0f);
        ViewGroup replies = row.findViewById(R.id.mSimpleListView);
        // A reply with user_id 0 is treated as the shop's answer: its content gets a prefix and
        // its title view is hidden.
        assertEquals("店家回复:thanks", text(replies.getChildAt(0), R.id.tv_content));
        assertEquals(View.GONE, replies.getChildAt(0).findViewById(R.id.tv_title).getVisibility());
        // Any other reply is a follow-up: its content is trimmed, so ' again ' shows as again, and
        // its title is shown.
        assertEquals("again", text(replies.getChildAt(1), R.id.tv_content));
        assertEquals("用户追评:", text(replies.getChildAt(1), R.id.tv_title));

        ViewGroup pictures = row.findViewById(R.id.gv_picture);
        assertEquals(2, pictures.getChildCount());
        // Clicking the second picture still sends the whole image list in the list extra, not only
        // that picture.
        pictures.getChildAt(1).findViewById(R.id.iv_img).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(comments.get(0).getImages(), intent.getSerializableExtra("list"));
    }

    @Test
    public void eachCommentRowShowsItsOwnCommentsPicturesAlsoWhenBoundAgain() {
        // The two sources differ in their image count, two against one, so a picture grid left
        // over from an earlier bind shows up as a wrong child count.
        String first = "[{'user_name':'u','comment_rank':'5','reply':[],'images':['a.jpg','b.jpg']}]";
        String second = "[{'user_name':'v','comment_rank':'4','reply':[],'images':['c.jpg']}]";
        Type goodsComments = new TypeToken<List<GoodsInfoBean.CommentListBean>>() { }.getType();
        // The same JSON is parsed into both bean types because the multiple adapter takes
        // GoodsCommentInfoBean rows while the other two take GoodsInfoBean rows.
        Type allComments = new TypeToken<List<GoodsCommentInfoBean.CommentListBean>>() { }.getType();

        EvaluationListAdapter plain = new EvaluationListAdapter(activity);
        SimpleListView plainList = new SimpleListView(activity);
        plainList.setAdapter(plain);
        // Here the data arrives only through updateSource, after the adapter is already attached.
        plain.updateSource(new Gson().<List<GoodsInfoBean.CommentListBean>>fromJson(first, goodsComments));
        assertEquals(2, pictures(plainList).getChildCount());

        EvaluationMultipleListAdapter all = new EvaluationMultipleListAdapter(activity,
                new Gson().<List<GoodsCommentInfoBean.CommentListBean>>fromJson(first, allComments));
        SimpleListView allList = new SimpleListView(activity);
        allList.setAdapter(all);
        // The adapter was built with two images and is updated with one; a count of 1 shows the
        // grid was rebuilt for the new row instead of keeping the first bind's children.
        all.updateSource(new Gson().<List<GoodsCommentInfoBean.CommentListBean>>fromJson(second, allComments));
        assertEquals(1, pictures(allList).getChildCount());

        SimpleListView single = new SimpleListView(activity);
        EvaluationSingleListAdapter singleAdapter = new EvaluationSingleListAdapter(activity,
                new Gson().<List<GoodsInfoBean.CommentListBean>>fromJson(first, goodsComments));
        single.setAdapter(singleAdapter);
        singleAdapter.updateSource(new Gson().<List<GoodsInfoBean.CommentListBean>>fromJson(second, goodsComments));
        assertEquals(1, pictures(single).getChildCount());
        // The click must carry the second source's list, c.jpg alone, so the picture listener also
        // follows the rebind.
        pictures(single).getChildAt(0).findViewById(R.id.iv_img).performClick();
        assertEquals(List.of("c.jpg"), shadowOf(activity).getNextStartedActivity().getSerializableExtra("list"));
    }

    private static ViewGroup pictures(SimpleListView comments) {
        // Only the first row is read, which is enough because every source here holds one comment.
        return comments.getChildAt(0).findViewById(R.id.gv_picture);
    }

    @Test
    public void evaluationFilterTabsShowCountsAndFollowTheSelection() {
        GoodsEvaluateTitleNavigate navigate = new GoodsEvaluateTitleNavigate(activity);
        // Counts render in parentheses: total 9 as (9) on the all tab and picture 3 as (3) on the
        // picture tab.
        navigate.setTextNum(new Gson().fromJson("{'total':9,'well':5,'medium':2,'bay':1,'picture':3}",
                GoodsCommentInfoBean.CommentBean.class));
        assertEquals("(9)", text(navigate, R.id.tv_all));
        assertEquals("(3)", text(navigate, R.id.tv_pic));

        // A one-element array lets the anonymous listener write back; -1 means no click has
        // arrived yet.
        final int[] clicked = {-1};
        navigate.setOnNavigateItemClickListener(new GoodsEvaluateTitleNavigate.OnNavigateItemClickListener() {
            @Override
            public void onItemClick(int index) {
                clicked[0] = index;
            }
        });
        navigate.findViewById(R.id.ll_bad).performClick();
        assertEquals(GoodsEvaluateTitleNavigate.EVALUATE_BAD, clicked[0]);
        assertEquals(View.VISIBLE, navigate.findViewById(R.id.iv_bad).getVisibility());

        // ALL is still selected after the click, so the click alone does not move the selection;
        // update does, and also marks the ll_bad row selected.
        assertTrue(navigate.isSelected(GoodsEvaluateTitleNavigate.EVALUATE_ALL));
        navigate.update(GoodsEvaluateTitleNavigate.EVALUATE_BAD);
        assertTrue(navigate.isSelected(GoodsEvaluateTitleNavigate.EVALUATE_BAD));
        assertTrue(navigate.findViewById(R.id.ll_bad).isSelected());
    }
}
