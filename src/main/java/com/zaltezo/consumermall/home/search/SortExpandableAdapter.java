/*
 * Adapts a category tree to an ExpandableListView. Each top-level SonBean is a group, and the
 * entries of its getSonList() are that group's children. Group ids are group positions and child
 * ids are child positions, so ids change whenever the list changes, and hasStableIds reports that.
 * Rows are reused from convertView when one is passed in. Every call rebinds the row from the
 * current list, so after changing the list the owner must notify the adapter.
 */
package com.zaltezo.consumermall.home.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltezo.consumermall.model.remote.bean.CategoryListBean;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

/**
 * 商品分类二级列表：一级分类为组，其getSonList()为子项
 * <p>
 * Same rows as the shop category list (MerchantSortExpandableAdapter): the group row with its
 * open/close icon and the plain child row. Unlike that adapter, rows set no click listeners of
 * their own, so taps reach the ExpandableListView: a group tap expands or collapses it and a
 * child tap goes to its OnChildClickListener.
 */
public class SortExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The adapter keeps the caller's list reference, so changes the caller makes to that list show
     * up after a notify.
     */
    private List<CategoryListBean.SonBean> list;

    public SortExpandableAdapter(Context context, List<CategoryListBean.SonBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return NullableUtil.listSize(list);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getGroupView calls this method to decide whether to show the arrow, so a leaf gets no
        // arrow.
        return NullableUtil.listSize(list.get(groupPosition).getSonList());
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getSonList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is unique only within its group; for example, child 0 of every group has id
        // 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : View.inflate(context, R.layout.layout_expandable_groupview, null);
        TextView tv_name = view.findViewById(R.id.tv_name);
        ImageView iv_state = view.findViewById(R.id.iv_state);
        // Every bind sets the text, the icon and its visibility, so a recycled row carries nothing
        // over from the group it showed before.
        tv_name.setText(list.get(groupPosition).getName());
        // 展开时显示收起图标，收起时显示展开图标
        iv_state.setImageResource(isExpanded ? R.drawable.item_close : R.drawable.item_open);
        // 没有子分类的组不显示箭头
        iv_state.setVisibility(getChildrenCount(groupPosition) > 0 ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : View.inflate(context, R.layout.layout_expandable_childview, null);
        TextView tv_name = view.findViewById(R.id.tv_name);
        // The child row shows only the name, which it finds by the same lookup that getChild uses.
        tv_name.setText(list.get(groupPosition).getSonList().get(childPosition).getName());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // 子项可点击，ExpandableListView才会回调OnChildClickListener
        return true;
    }
}
