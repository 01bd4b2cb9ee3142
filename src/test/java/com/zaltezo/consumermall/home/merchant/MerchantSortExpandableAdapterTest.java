/*
 * Tests MerchantSortExpandableAdapter by calling getGroupView and getChildView directly, with a
 * plain FrameLayout as parent and no list view. The source has one group without son entries and
 * one with a single child. Clicks on the returned views are collected through the adapter's
 * OnItemClickListener, and the state icon is checked for both the expanded and the collapsed
 * group.
 */
package com.zaltezo.consumermall.home.merchant;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltezo.consumermall.model.remote.bean.GoodsCategoryBean;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MerchantSortExpandableAdapterTest {

    @Test
    public void leafGroupsAndChildrenReportTheirOwnIds() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<GoodsCategoryBean.ListBean> list = new Gson().fromJson(
                "[{'id':'1','name':'Fruit'},{'id':'2','name':'Tea','son':[{'id':'21','name':'Green'}]}]",
                new TypeToken<List<GoodsCategoryBean.ListBean>>() { }.getType());
        MerchantSortExpandableAdapter adapter = new MerchantSortExpandableAdapter(activity, list);
        final List<String> ids = new ArrayList<>();
        adapter.setOnItemClickListener(new MerchantSortExpandableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String id) {
                ids.add(id);
            }
        });
        // The parent only serves inflation; a null convertView makes each call build a fresh view.
        FrameLayout parent = new FrameLayout(activity);

        // Group 0 has no son list, so it acts as a leaf whose click reports its own id, 1.
        View leaf = adapter.getGroupView(0, false, null, parent);
        assertEquals("Fruit", ((TextView) leaf.findViewById(R.id.tv_name)).getText().toString());
        leaf.performClick();
        // Clicking group 1, which has a child, reports nothing: the collected ids end up as only
        // the leaf's 1 and the child's 21.
        adapter.getGroupView(1, true, null, parent).performClick();
        View child = adapter.getChildView(1, 0, true, null, parent);
        assertEquals("Green", ((TextView) child.findViewById(R.id.tv_name)).getText().toString());
        child.performClick();
        assertEquals("[1, 21]", ids.toString());

        ImageView open = adapter.getGroupView(1, true, null, parent).findViewById(R.id.iv_state);
        ImageView closed = adapter.getGroupView(1, false, null, parent).findViewById(R.id.iv_state);
        // The expanded group shows item_close and the collapsed one item_open; getCreatedFromResId
        // compares the resource id the drawable came from.
        assertEquals(R.drawable.item_close, shadowOf(open.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.item_open, shadowOf(closed.getDrawable()).getCreatedFromResId());
    }
}
