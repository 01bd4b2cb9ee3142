/*
 * Fills in and sends the member upgrade form from the mine tab's menu entry at index 10, then
 * reopens it. Text fields are typed directly. The region comes from the region list screen, one
 * level at a time through choose, and the licence from the picture grid's first cell and pick.
 * After submitting, the reopened form shows the application as pending, with the same data and no
 * submit button.
 */
package com.zaltezo.consumermall.home.mine.upgrade;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.mine.MineJobs;
import com.zaltezo.consumermall.home.mine.address.AddressRegionListActivity;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MemberUpgradeJobTest extends MineJobs {

    @Test
    public void theFormWithLicenceAndRegionIsSentAndThenAwaitsReview() throws Exception {
        logIn();
        HomeActivity home = home();
        View mine = mineTab(home);
        menu(mine, 10);
        MemberUpgrade upgrade = follow(home, MemberUpgrade.class);
        // The mobile field starts filled with the logged-in seed user's phone.
        assertEquals("13800138000", text(upgrade, R.id.tv_mobile));
        ((EditText) upgrade.findViewById(R.id.tv_store_nmae)).setText("凡记果蔬店");
        ((EditText) upgrade.findViewById(R.id.tv_people)).setText("张凡");
        ((EditText) upgrade.findViewById(R.id.tv_address)).setText("文三路10号");

        upgrade.findViewById(R.id.tv_location).performClick();
        AddressRegionListActivity regions = follow(upgrade, AddressRegionListActivity.class);
        // Each choice opens the next level on the same screen, province, city and district in
        // turn; the form then shows them joined with "/".
        for (String name : new String[]{"浙江省", "杭州市", "西湖区"}) choose(regions, name);
        assertEquals("浙江省/杭州市/西湖区", text(upgrade, R.id.tv_location));

        ((ViewGroup) upgrade.findViewById(R.id.gv_picture)).getChildAt(0).performClick();
        settle();
        // The grid's first cell opens the picker, and pick hands it the licence picture.
        pick(upgrade, picture("licence.jpg"));
        ((RadioButton) upgrade.findViewById(R.id.agent)).setChecked(true);
        // tv_operate_one sends the form with the agent level chosen.
        upgrade.findViewById(R.id.tv_operate_one).performClick();
        waitFor(upgrade::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

        // Opened again, the form shows the application waiting for review and cannot be sent.
        menu(mine, 10);
        MemberUpgrade again = follow(home, MemberUpgrade.class);
        assertEquals("待审核", text(again, R.id.tv_is_dealer));
        assertEquals("凡记果蔬店", text(again, R.id.tv_store_nmae));
        // A pending application hides the submit button, and the agent level chosen before is
        // kept.
        assertEquals(View.GONE, again.findViewById(R.id.tv_operate_one).getVisibility());
        assertTrue(((RadioButton) again.findViewById(R.id.agent)).isChecked());
    }

    /**
     * Scans the adapter's items rather than the child views, so rows that are not on screen still
     * count; clicks the item at position i and settles so the next level loads. It fails with "no
     * region" when no name matches.
     */
    private static void choose(AddressRegionListActivity regions, String name) {
        ListView list = regions.findViewById(R.id.address_list_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((RegionListBean.SonRegionBean) list.getAdapter().getItem(i)).getRegionName())) {
                list.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no region " + name);
    }

}
