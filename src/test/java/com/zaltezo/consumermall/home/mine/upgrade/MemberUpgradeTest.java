/*
 * Checks the upgrade form on its own. A region posted under the tag "getRegionName" appears in the
 * location field. Submitting without a licence picture is stopped with a toast.
 */
package com.zaltezo.consumermall.home.mine.upgrade;

import android.os.Looper;
import android.widget.TextView;

import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberUpgradeTest {

    @Test
    public void pickedRegionIsShownAndTheLicenceIsRequiredFirst() {
        MemberUpgrade activity = Robolectric.buildActivity(MemberUpgrade.class).setup().get();
        EventBus.getDefault().post("广东省/深圳市/南山区", "getRegionName");
        // The posted region reaches the form through the main looper, which is run until idle
        // before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广东省/深圳市/南山区", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());

        // The region is filled but no licence picture has been picked, so submitting stops at the
        // licence check.
        activity.findViewById(R.id.tv_operate_one).performClick();
        assertEquals("请上传营业执照！", ShadowToast.getTextOfLatestToast());
    }
}
