/*
 * Feeds a two-level category list into an ExpandableListView. Each ListBean is a group, and its
 * getSon() list supplies that group's children. Each group and child view is inflated new on every
 * call and gets its own click listener, which reports a category id through OnItemClickListener. A
 * group reports its own id only when its son list is null; otherwise its children report theirs.
 * No data-set observers are kept, so showing changed data means building a new adapter, as
 * MerchantGoodsCategoryListActivity does.
 */
package com.zaltezo.consumermall.home.merchant;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltezo.consumermall.model.remote.bean.GoodsCategoryBean;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

public class MerchantSortExpandableAdapter implements ExpandableListAdapter {
    private Context context;
    private List<GoodsCategoryBean.ListBean> list;
    public MerchantSortExpandableAdapter(Context context,List<GoodsCategoryBean.ListBean> list){
        this.context=context;
        this.list=list;
    }
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return NullableUtil.listSize(list);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Indexes list directly, so groupPosition must be below getGroupCount. getSon() may be
        // null here, as getGroupView also allows, and it is passed to NullableUtil.listSize as is.
        return NullableUtil.listSize(list.get(groupPosition).getSon());
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getSon().get(childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds is false, so an id identifies a row only until the
     * list changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new view. isExpanded only picks the
        // icon: item_close when expanded, item_open when collapsed.
        View view=View.inflate(context,R.layout.layout_expandable_groupview,null);
        TextView tv_name=view.findViewById(R.id.tv_name);
        tv_name.setText(list.get(groupPosition).getName());
        ImageView iv_state=view.findViewById(R.id.iv_state);
        if (isExpanded){
            iv_state.setImageResource(R.drawable.item_close);
        }else {
            iv_state.setImageResource(R.drawable.item_open);
        }
        // Only a group whose son list is null can be clicked as a category itself. A group with an
        // empty but non-null son list gets neither children nor a click listener.
        if (list.get(groupPosition).getSon()==null){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        // onItemClickListener is read at click time, so a listener set after this
                        // view was built still receives the click.
                        onItemClickListener.onItemClick(list.get(groupPosition).getId());
                    }
                }
            });
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view=View.inflate(context,R.layout.layout_expandable_childview,null);
        TextView tv_name=view.findViewById(R.id.tv_name);
        // The child's name here, and its id on click, are looked up again by position in getSon()
        // rather than kept from an earlier call.
        tv_name.setText(list.get(groupPosition).getSon().get(childPosition).getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(list.get(groupPosition).getSon().get(childPosition).getId());

                }
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener{
        void onItemClick(String id);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
