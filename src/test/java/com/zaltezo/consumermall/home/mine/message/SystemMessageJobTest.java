/*
 * Opens the system messages from the mine tab's iv_message icon, then reads one message and marks
 * all as read. It then deletes one message through a long press, checking the unread marks and
 * toasts between steps.
 */
package com.zaltezo.consumermall.home.mine.message;

import android.view.View;
import android.view.ViewGroup;

import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.mine.MineJobs;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SystemMessageJobTest extends MineJobs {

    @Test
    public void messagesAreReadMarkedReadAndDeleted() {
        logIn();
        HomeActivity home = home();
        mineTab(home).findViewById(R.id.iv_message).performClick();
        SystemMessageActivity messages = follow(home, SystemMessageActivity.class);
        ViewGroup list = messages.findViewById(R.id.mRecyclerView);
        // Before any reading, the shipping notice carries the unread mark and the coupon notice
        // does not.
        assertEquals(View.VISIBLE, row(list, "订单发货通知").findViewById(R.id.ic_sign).getVisibility());
        assertEquals(View.GONE, row(list, "优惠券到账提醒").findViewById(R.id.ic_sign).getVisibility());

        row(list, "订单发货通知").performClick();
        MessageDetailActivity detail = follow(messages, MessageDetailActivity.class);
        assertTrue(shown(detail).contains("您的订单202603150001已发货，请注意查收。"));

        // The list screen's ic_more opens a dialog, where marking all as read is tapped.
        messages.findViewById(R.id.ic_more).performClick();
        tapInDialog("全部标记为已读");
        assertEquals("已全部标记为已读", ShadowToast.getTextOfLatestToast());
        // Every row the list has laid out must now have lost its mark.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.ic_sign).getVisibility());
        }

        // A long press, not a tap, offers the delete confirmation.
        row(list, "优惠券到账提醒").performLongClick();
        tapInDialog("确认删除");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(messages).contains("优惠券到账提醒"));
        // Deleting one message leaves the others listed.
        assertTrue(shown(messages).contains("系统维护公告"));
    }
}
