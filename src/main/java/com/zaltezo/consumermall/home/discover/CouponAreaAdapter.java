/*
 * Adapter for the platform coupon list. Each updateSource call clears all cells and, when data is
 * non-null, adds one CouponAreaListCell. That cell gets the bean's list and the click listener,
 * and success is then signalled. The constructor registers a creator under 1001 that builds the
 * default empty holder with the no-coupon image, and sets a vertical LinearLayoutManager.
 * getListBean reads from the last stored bean, so the fragment can map a clicked position back to
 * its item.
 */
package com.zaltezo.consumermall.home.discover;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.model.remote.bean.BidListBean;
import com.zaltezo.consumermall.view.status.QHRecyclerViewAdapter;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumermall.view.status.StatusHolderCreator;
import com.zaltezo.consumerstore.R;

class CouponAreaAdapter extends QHRecyclerViewAdapter implements DataSourceUpdater<BidListBean> {
    private Context context;
    private BidListBean bidListBean;
    private OnIndexClickListener onIndexClickListener;
    public CouponAreaAdapter(Context context) {
        super(context);
        this.context=context;
        addStatusViewCreator(1001, new StatusHolderCreator() {
            @Override
            public RecyclerView.ViewHolder createStatusHolder(LayoutInflater inflater, ViewGroup parent) {
                QHStatusCell.DefaultEmptyHolder holder = new QHStatusCell.DefaultEmptyHolder(inflater, parent);
                holder.ivImg.setImageResource(R.drawable.ic_no_coupon);
                return holder;
            }
        });

        setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Must be called before updateSource, because the listener is handed to the cell only when the
     * cell is created there; setting it later leaves an existing cell without it.
     */
    public void setOnIndexClickListener(OnIndexClickListener onIndexClickListener) {
        this.onIndexClickListener = onIndexClickListener;
    }

    @Override
    public void updateSource(BidListBean data) {
        // Clearing first keeps repeated updates (refresh, reload after claiming) from stacking
        // several list cells.
        removeAllCell();
        this.bidListBean = data;

        if (data != null) {
            CouponAreaListCell listCell = new CouponAreaListCell();
            listCell.updateSource(data.getList());
            // 设置 监听
            listCell.setOnBidItemClickListener(onIndexClickListener);
            addCell(listCell);
        }

        // Called for null data too, so a null response still leaves the loading or failure state.
        notifySuccess();
    }

    /**
     * Lets one implementer serve both as the adapter's listener and as the cell's listener, which
     * is passed straight through in updateSource.
     */
    public interface OnIndexClickListener extends CouponAreaListCell.OnBidItemClickListener {
    }

    /**
     * The position is the cell's item index, which matches the stored list. It throws if no bean
     * has been stored yet or if the position is outside the list.
     */
    BidListBean.ListBean getListBean(int position){
        return bidListBean.getList().get(position);
    }
}
