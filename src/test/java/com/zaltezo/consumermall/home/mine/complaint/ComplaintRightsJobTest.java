/*
 * Follows a complaint from the complaint list, opened through the mine tab's menu entry 4, into
 * its detail. There it is withdrawn, and the list is reopened to see it move between tabs. Tabs
 * are found by the "type" argument their fragments carry: "2" holds the appealed complaint and "4"
 * the ended ones.
 */
package com.zaltezo.consumermall.home.mine.complaint;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.mine.MineJobs;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ComplaintRightsJobTest extends MineJobs {

    @Test
    public void anAppealedComplaintIsShownAndWithdrawn() {
        logIn();
        HomeActivity home = home();
        View mine = mineTab(home);
        menu(mine, 4);
        ComplaintRightsActivity complaints = follow(home, ComplaintRightsActivity.class);
        // The ended tab already holds a handled complaint before anything is withdrawn.
        assertNotNull(withText(tab(complaints, "4"), "已处理"));
        row(tab(complaints, "2"), "湖畔茗茶铺").performClick();

        ComplaintDetailActivity detail = follow(complaints, ComplaintDetailActivity.class);
        // The detail shows the buyer's complaint, the shop's answer and the two actions offered.
        assertTrue(shown(detail).contains("茶叶罐身凹陷，联系商家未及时处理。"));
        assertTrue(shown(detail).contains("快递途中挤压所致，已为您申请补寄新罐。"));
        assertTrue(shown(detail).contains("申请平台介入"));
        assertTrue(shown(detail).contains("撤销投诉"));
        // tv_operate_one is the withdraw action; the dialog's "删除" button confirms it, and the
        // detail then closes.
        detail.findViewById(R.id.tv_operate_one).performClick();
        tapInDialog("删除");
        assertEquals("已撤销投诉", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        // Withdrawn, it has left the appealed tab for the ended one.
        menu(mine, 4);
        ComplaintRightsActivity again = follow(home, ComplaintRightsActivity.class);
        assertNull(withText(tab(again, "2"), "湖畔茗茶铺"));
        assertNotNull(withText(tab(again, "4"), "买家撤诉"));
        assertNotNull(withText(tab(again, "4"), "已处理"));
    }

    /**
     * Goes through every fragment of the screen and gives back the view of the first one whose
     * "type" argument matches; it fails the test when no tab matches.
     */
    private static View tab(ComplaintRightsActivity complaints, String type) {
        for (Fragment fragment : complaints.getSupportFragmentManager().getFragments()) {
            if (type.equals(fragment.getArguments().getString("type"))) return fragment.getView();
        }
        throw new AssertionError("no tab " + type);
    }
}
