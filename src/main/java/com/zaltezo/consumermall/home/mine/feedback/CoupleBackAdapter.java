/*
 * Adapts a CoupleBackListBean to a RecyclerView through a single CoupleBackListCell with 1dp item
 * gaps, keeping the whole bean so getItem can look up rows by position.
 */
package com.zaltezo.consumermall.home.mine.feedback;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.util.DisplayUtil;
import com.zaltezo.consumermall.view.status.QHRecyclerViewAdapter;

class CoupleBackAdapter extends QHRecyclerViewAdapter implements DataSourceUpdater<CoupleBackListBean> {

    private CoupleBackListBean source;

    private CoupleBackListCell coupleListCell = new CoupleBackListCell();

    public CoupleBackAdapter(Context context) {
        super(context);
        addCell(coupleListCell);
        addItemDecoration(new ItemDecoration());
    }

    @Override
    public void updateSource(CoupleBackListBean data) {
        this.source = data;
        // A null bean hands the cell a null list; notifySuccess is called in either case.
        coupleListCell.updateSource(data == null ? null : data.getList());
        notifySuccess();
    }

    @Override
    public void notifyFailure() {
        // The cell's list is cleared before the failure state is shown, but source still holds the
        // last bean.
        coupleListCell.updateSource(null);
        super.notifyFailure();
    }

    public void setOnAddItemClickListener(CoupleBackListCell.OnAddItemClickListener listener) {
        coupleListCell.setOnAddItemClickListener(listener);
    }

    public CoupleBackListBean.ListBean getItem(int position){
        return source.getList().get(position);
    }

    private class ItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            Context context = parent.getContext();
            // Every item gets a 1dp gap above it, converted to pixels for the device; with 5 items
            // only position 4 also gets the bottom gap.
            outRect.top = DisplayUtil.dip2px(context, 1.0F);
            // the last item also gets a bottom divider
            if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = DisplayUtil.dip2px(context, 1.0F);
            }
        }
    }
}
