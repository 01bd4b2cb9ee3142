/*
 * Evaluates a received order of two goods from the evaluate tab: one goods gets a star rating by
 * touch, text and a picked picture, while the other is left as it is. After the submit, the order
 * state and the newest comment of each goods are fetched from the server to check what was stored.
 */
package com.zaltezo.consumermall.home.mine.order.evaluation;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaltezo.consumermall.home.mine.order.OrderJobs;
import com.zaltezo.consumermall.home.mine.order.orderV2.OrderActivity;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.bean.GoodsCommentInfoBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EvaluationJobTest extends OrderJobs {

    @Test
    public void theReceivedOrderIsEvaluatedWithStarsTextAndAPicturePerGoods() throws Exception {
        OrderActivity orders = orders(R.id.ll_personal_wait_evaluate);
        rowOf(tab(orders, 4), "共2种商品 支付金额:￥99.60").findViewById(R.id.action_primary).performClick();
        // The order row's primary action opens the evaluation editor.
        EvaluationEditActivity edit = follow(orders, EvaluationEditActivity.class);
        RecyclerView rows = edit.findViewById(R.id.mRecyclerView);
        View orange = rowOf(rows, "赣南脐橙 礼盒装");
        // The middle of the five stars gives three.
        View stars = orange.findViewById(R.id.starView);
        // A down and an up at the same point act as one tap on the star bar.
        touch(stars, MotionEvent.ACTION_DOWN, stars.getWidth() / 2f);
        touch(stars, MotionEvent.ACTION_UP, stars.getWidth() / 2f);
        ((EditText) orange.findViewById(R.id.et_content)).setText("果子很甜，就是个头小了点");
        ((ViewGroup) orange.findViewById(R.id.mGridView)).getChildAt(0).performClick();
        // The picture chooser is settled before a picture is handed to it.
        settle();
        pick(edit, picture("orange.jpg"));
        // The row is looked up again after the pick, and its grid now holds two children.
        assertEquals(2, ((ViewGroup) rowOf(rows, "赣南脐橙 礼盒装").findViewById(R.id.mGridView)).getChildCount());

        edit.findViewById(R.id.tv_complete).performClick();
        settle();
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // The order moves to the evaluated state.
        assertEquals("已评价", order("202602200001").getOrder_status());
        // The goods pages show the comments: the rated one with its picture, the other with five stars.
        GoodsCommentInfoBean.CommentListBean mine = comments("2");
        assertEquals("果子很甜，就是个头小了点", mine.getContent());
        // The rank is stored as the string "3".
        assertEquals("3", mine.getComment_rank());
        assertEquals(1, mine.getImages().size());
        // The goods left untouched keeps the default of five stars.
        assertEquals("5", comments("3").getComment_rank());
    }

    /**
     * Builds a touch event at x and the vertical middle of the view, with event and down time both
     * set to now, and sends it straight to the view.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    /** The newest comment of the goods, as its page shows it. */
    private static GoodsCommentInfoBean.CommentListBean comments(String goodsId) {
        // Fetches page "1" of all comments of the goods with a null first argument, blocks for the
        // first emission and takes the first entry, so it fails if the goods has no comment.
        return HttpHandler.create(GoodsService.class).getGoodsCommentList(null, goodsId, "1", "all")
                .blockingFirst().getCommentList().get(0);
    }
}
