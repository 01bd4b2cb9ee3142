/*
 * Drives the delivery address screens end to end from a logged-in home screen, opened through the
 * mine tab's menu entry 2. One test sets another address as the default and deletes one from the
 * list; the other adds an address, then edits it, choosing regions in the region list screen. Each
 * step that reaches the server is followed by settle() before its toast or rows are checked. The
 * add and edit screens give their result back to the list through returnResult, and only then are
 * the list's rows checked.
 */
package com.zaltezo.consumermall.home.mine.address;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.mine.AccountAreaJobs;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DeliveryAddressJobTest extends AccountAreaJobs {

    /**
     * Each call logs in afresh through loggedInHome and follows the activity that the menu tap
     * started.
     */
    private DeliveryAddressListActivity openList() {
        HomeActivity home = loggedInHome();
        menu(mineTab(home), 2);
        return follow(home, DeliveryAddressListActivity.class);
    }

    /**
     * The row's mCheckBox being checked is what marks the default address.
     */
    private static boolean isDefault(View row) {
        return ((CheckBox) row.findViewById(R.id.mCheckBox)).isChecked();
    }

    /** Picks the regions level by level in the region list the operation screen opened; null steps back. */
    private static void chooseRegion(DeliveryAddressOperationActivity operation, String... names) {
        // Tapping tv_region starts the region list, which is then followed as the next started
        // activity.
        operation.findViewById(R.id.tv_region).performClick();
        AddressRegionListActivity regions = follow(operation, AddressRegionListActivity.class);
        ListView list = regions.findViewById(R.id.address_list_listview);
        for (String name : names) {
            if (name == null) {
                regions.findViewById(R.id.address_back).performClick();
                continue;
            }
            // On repeated names the last match wins, because position is overwritten on each hit
            // and never breaks out.
            int position = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(((RegionListBean.SonRegionBean) list.getAdapter().getItem(i)).getRegionName())) position = i;
            }
            // The name is the assertion message, so a missing region reports which level failed.
            assertTrue(name, position >= 0);
            // The view passed is null, and the position doubles as the id.
            list.performItemClick(null, position, position);
        }
        // Picking a leaf region has to close the region list once pending work has run; otherwise
        // the choice never reached the operation screen.
        settle();
        assertTrue(regions.isFinishing());
    }

    @Test
    public void theListSetsTheDefaultAndDeletes() {
        DeliveryAddressListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // The default address is expected in the first row.
        assertTrue(isDefault(rows.getChildAt(0)));
        assertNotNull(row(rows, "北京 北京市 朝阳区望京街道阜通东大街6号"));
        View other = row(rows, "浙江省 杭州市 西湖区文三路90号东部软件园");
        assertFalse(isDefault(other));

        // The checkbox id is tapped here, while isDefault reads mCheckBox, a separate view.
        other.findViewById(R.id.checkbox).performClick();
        settle();
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // Becoming the default moves the Hangzhou address to the first row.
        assertTrue(withText(rows.getChildAt(0), "浙江省 杭州市 西湖区文三路90号东部软件园") != null);
        assertTrue(isDefault(rows.getChildAt(0)));
        // Only one address is default at a time, so the Wangjing one lost its mark.
        assertFalse(isDefault(row(rows, "望京街道")));

        row(rows, "望京街道").findViewById(R.id.action_delete).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(row(rows, "望京街道"));
        assertNotNull(row(rows, "文三路90号"));
    }

    @Test
    public void anAddressIsAddedAndEditedWithRegionsFromTheRegionList() {
        DeliveryAddressListActivity list = openList();
        list.findViewById(R.id.tv_add_address).performClick();
        DeliveryAddressOperationActivity add = follow(list, DeliveryAddressOperationActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("李雷");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13912345678");
        ((EditText) add.findViewById(R.id.et_address_detail)).setText("体育西路1号");
        // Saving with no region chosen is refused with the region-not-empty toast and no request
        // is sent.
        add.findViewById(R.id.tv_complete).performClick();
        assertEquals(add.getString(R.string.msg_region_not_empty), ShadowToast.getTextOfLatestToast());
        // A province opened by mistake and left again stays out of the chosen region.
        chooseRegion(add, "北京", null, "广东省", "广州市", "天河区");
        // The chosen levels show joined by slashes, and the stepped-back Beijing is absent.
        assertEquals("广东省/广州市/天河区", ((TextView) add.findViewById(R.id.tv_region)).getText().toString());
        add.findViewById(R.id.tv_complete).performClick();
        settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The list refreshes only once the add screen's result is handed back.
        returnResult(list, add);
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        View added = row(rows, "广东省 广州市 天河区体育西路1号");
        assertNotNull(added);
        // A newly added address is not the default.
        assertFalse(isDefault(added));

        // The edit screen opens prefilled with the saved name and phone.
        added.findViewById(R.id.action_edit).performClick();
        DeliveryAddressOperationActivity edit = follow(list, DeliveryAddressOperationActivity.class);
        assertEquals("李雷", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        assertEquals("13912345678", ((EditText) edit.findViewById(R.id.et_phone)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("药行街2号");
        chooseRegion(edit, "浙江省", "宁波市", "海曙区");
        edit.findViewById(R.id.tv_complete).performClick();
        settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        returnResult(list, edit);
        assertNotNull(row(rows, "浙江省 宁波市 海曙区药行街2号"));
        // Editing replaces the address in place: the old Tianhe row is gone and the other address
        // stays.
        assertNull(row(rows, "天河区"));
        assertNotNull(row(rows, "望京街道"));
    }
}
