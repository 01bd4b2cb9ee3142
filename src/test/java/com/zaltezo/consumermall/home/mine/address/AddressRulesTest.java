/*
 * Rule checks for the delivery address screens that run without the server. Before each test, a
 * one-branch region tree A, B, C is written through NetUtil, and the region picker then lists it.
 * The tests check the order in which the address form refuses empty fields, that picking down to
 * the leaf posts the joined path under the EventBus tag "getRegionName" to this test's subscriber,
 * and how an address row binds its text and default flag.
 */
package com.zaltezo.consumermall.home.mine.address;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltezo.consumermall.model.remote.bean.DeliveryAddressBean;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean.SonRegionBean;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumermall.util.NetUtil;
import com.zaltezo.consumerstore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddressRulesTest {
    private String picked;

    /**
     * Builds a region whose id and name are both name, with at most one child; a null son leaves
     * the son list null, which marks a leaf.
     */
    private static SonRegionBean region(String name, SonRegionBean son) {
        SonRegionBean r = new SonRegionBean();
        r.setId(name);
        r.setRegionName(name);
        r.setSon(son == null ? null : Collections.singletonList(son));
        return r;
    }

    @Before
    public void cacheRegionsAToBToC() {
        RegionListBean bean = new RegionListBean();
        bean.setList(Collections.singletonList(region("A", region("B", region("C", null)))));
        NetUtil.write(RuntimeEnvironment.getApplication(), bean);
    }

    @Test
    public void emptyFieldsAreRefusedInFormOrder() {
        DeliveryAddressOperationActivity a = Robolectric.buildActivity(DeliveryAddressOperationActivity.class).setup().get();
        int[] fields = {R.id.et_name, R.id.et_phone, R.id.tv_region, R.id.et_address_detail};
        int[] messages = {R.string.msg_delivery_person_not_empty, R.string.msg_contact_phone_not_empty,
                R.string.msg_region_not_empty, R.string.msg_delivery_address_detail_not_empty};
        // Each pass submits, expects the message for the first field still empty, then fills that
        // field with "x", so the messages come in form order: name, phone, region, detail.
        for (int i = 0; i < fields.length; i++) {
            a.findViewById(R.id.tv_complete).performClick();
            assertEquals(a.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            ((TextView) a.findViewById(fields[i])).setText("x");
        }
    }

    @Subscriber(tag = "getRegionName")
    private void onPicked(String name) {
        picked = name;
    }

    @Test
    public void pickingDownToALeafPostsThePath() {
        AddressRegionListActivity a = Robolectric.buildActivity(AddressRegionListActivity.class).setup().get();
        EventBus.getDefault().register(this);
        ListView list = a.findViewById(R.id.address_list_listview);
        // Position 0 is clicked three times: the clicks on A and B, which have sons, go one level
        // deeper, and the click on C, which has none, posts the path.
        for (int level = 0; level < 3; level++) {
            list.performItemClick(null, 0, 0);
        }
        // The main looper is idled so that a delivery queued there arrives before unregistering
        // and checking.
        ShadowLooper.idleMainLooper();
        EventBus.getDefault().unregister(this);
        // The names are joined with "/" from the top level down to the leaf.
        assertEquals("A/B/C", picked);
    }

    @Test
    public void rowShowsTheAddressAndItsDefaultFlag() {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.list_item_delivery_address, null);
        DeliveryAddressListCell.AddressHolder holder = new DeliveryAddressListCell.AddressHolder(row);
        DeliveryAddressBean bean = new DeliveryAddressBean();
        bean.setLocation("A B ");
        bean.setAddress("Road 1");
        // Flag 1 checks the box and 0 leaves it unchecked; the same holder is rebound, so a stale
        // checked state would fail.
        for (int flag = 0; flag < 2; flag++) {
            bean.setFlag(flag);
            holder.bindData(bean);
            assertEquals(flag == 1, ((CheckBox) row.findViewById(R.id.mCheckBox)).isChecked());
        }
        // Location and address are joined directly, so the trailing space in the location is what
        // separates them.
        assertEquals("A B Road 1", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
    }
}
