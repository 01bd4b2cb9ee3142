/*
 * Walks through feedback end to end: it opens the feedback list from the mine tab's menu entry 5
 * and adds feedback with one picture. It then finds the new entry unanswered, opens its detail and
 * deletes it. Submitting and deleting are waited for until the screen finishes, not just settled.
 * The list is reopened at the end to confirm the server removed it.
 */
package com.zaltezo.consumermall.home.mine.feedback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.mine.MineJobs;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class FeedbackJobTest extends MineJobs {

    /**
     * The same text fills the form and later finds the sent row and its detail.
     */
    private static final String TEXT = "商品详情页希望能显示保质期。";

    @Test
    public void feedbackWithAPictureIsSentShownAndDeleted() throws Exception {
        logIn();
        HomeActivity home = home();
        View mine = mineTab(home);
        menu(mine, 5);
        CoupleBackActivity list = follow(home, CoupleBackActivity.class);
        assertTrue(shown(list).contains("希望增加夜间配送时段。"));
        assertTrue(shown(list).contains("已回复"));

        list.findViewById(R.id.tv_complete).performClick();
        AddFeedbackActivity add = follow(list, AddFeedbackActivity.class);
        ((EditText) add.findViewById(R.id.et_content)).setText(TEXT);
        ViewGroup pictures = add.findViewById(R.id.gv_picture);
        // The grid's only tile at first is the add tile, which starts the picture picker.
        pictures.getChildAt(0).performClick();
        settle();
        pick(add, picture("receipt.jpg"));
        // One picked picture plus the add tile gives two tiles.
        assertEquals(2, pictures.getChildCount());
        add.findViewById(R.id.tv_affirm_change).performClick();
        // A single settle does not cover the submit; the test waits until the add screen finishes.
        waitFor(add::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());

        // The list reloads on its own and shows the new feedback, not yet answered.
        settle();
        View sent = row(list.findViewById(R.id.rv_couple_recylerview), TEXT);
        assertNotNull(withText(sent, "未回复"));
        sent.performClick();
        FeedbackDetailActivity detail = follow(list, FeedbackDetailActivity.class);
        assertTrue(shown(detail).contains(TEXT));
        // The detail shows the one attached picture.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.mSimpleGridView)).getChildCount());
        // An unanswered feedback hides the platform reply section.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_platform_reply).getVisibility());

        detail.findViewById(R.id.ic_del).performClick();
        waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        menu(mine, 5);
        assertFalse(shown(follow(home, CoupleBackActivity.class)).contains(TEXT));
    }
}
