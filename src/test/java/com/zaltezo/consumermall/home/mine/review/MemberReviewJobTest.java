/*
 * Drives member review end to end as an administrator, using the login, navigation and view lookup
 * helpers of MineJobs. The path runs from the mine tab's menu entry at index 9 to the review list,
 * into a pending application's detail, then through a refused confirmation that needs a reason and
 * an approval. It ends by checking the reopened list. The screens are reached by following each
 * started activity, so the steps must run in this order.
 */
package com.zaltezo.consumermall.home.mine.review;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;

import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.mine.MineJobs;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MemberReviewJobTest extends MineJobs {

    @Test
    public void anAdministratorApprovesAPendingUpgradeAndARefusalNeedsAReason() {
        logIn("13600136000", "admin888");
        HomeActivity home = home();
        View mine = mineTab(home);
        menu(mine, 9);
        MemberReviewActivity review = follow(home, MemberReviewActivity.class);
        View pending = tab(review, ReviewRightsFragment.TYPE_THREE);
        assertNotNull(withText(pending, "13700137000"));
        row(pending, "王记粮油店").performClick();

        ReviewDetailActivity detail = follow(review, ReviewDetailActivity.class);
        assertTrue(shown(detail).contains("王建国"));
        assertTrue(shown(detail).contains("浙江省/杭州市/西湖区"));
        assertTrue(((RadioButton) detail.findViewById(R.id.wholesaler)).isChecked());

        // Refusing with the remark left empty is stopped by a toast, and the detail screen must
        // stay open for the next try.
        detail.findViewById(R.id.tv_operate_two).performClick();
        tapInDialog("确认");
        assertEquals("请在备注中填写审核未通过的原因", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        ((RadioButton) detail.findViewById(R.id.agent)).setChecked(true);
        // The approval is sent with the agent level, not the wholesaler level the application
        // arrived with.
        detail.findViewById(R.id.tv_operate_one).performClick();
        tapInDialog("确认");
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        // The list is opened again from the menu so that its tabs load afresh: the approved shop
        // has left TYPE_THREE and shows under TYPE_ONE.
        menu(mine, 9);
        MemberReviewActivity again = follow(home, MemberReviewActivity.class);
        assertNull(withText(tab(again, ReviewRightsFragment.TYPE_THREE), "王记粮油店"));
        assertNotNull(withText(tab(again, ReviewRightsFragment.TYPE_ONE), "王记粮油店"));
    }

    /**
     * Matches each fragment's "type" argument against type, so every fragment of the activity must
     * carry arguments; the test fails with "no tab" when none matches.
     */
    private static View tab(MemberReviewActivity review, String type) {
        for (Fragment fragment : review.getSupportFragmentManager().getFragments()) {
            if (type.equals(fragment.getArguments().getString("type"))) return fragment.getView();
        }
        throw new AssertionError("no tab " + type);
    }
}
