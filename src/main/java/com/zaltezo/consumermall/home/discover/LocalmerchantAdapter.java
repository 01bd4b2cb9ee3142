/*
 * Adapter for the local merchant list, built the same way as the coupon adapter. updateSource
 * clears all cells and, for non-null data, adds one LocalmerchantListCell fed with the seller list
 * and the click listener, then signals success. The constructor registers a creator under 1001 for
 * the default empty holder with the merchants image and sets a vertical layout. getListBean maps a
 * clicked position back to an item in the last stored bean.
 */
package com.zaltezo.consumermall.home.discover;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.model.remote.bean.SellerListBean;
import com.zaltezo.consumermall.view.status.QHRecyclerViewAdapter;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumermall.view.status.StatusHolderCreator;
import com.zaltezo.consumerstore.R;

public class LocalmerchantAdapter extends QHRecyclerViewAdapter implements DataSourceUpdater<SellerListBean> {
    private Context context;
    private SellerListBean sellerListBean;
    private OnIndexClickListener onIndexClickListener;
    public LocalmerchantAdapter(Context context) {
        super(context);
        this.context=context;
        // Same empty holder as the coupon adapter, with only the image changed.
        addStatusViewCreator(1001, new StatusHolderCreator() {
            @Override
            public RecyclerView.ViewHolder createStatusHolder(LayoutInflater inflater, ViewGroup parent) {
                QHStatusCell.DefaultEmptyHolder holder = new QHStatusCell.DefaultEmptyHolder(inflater, parent);
                holder.ivImg.setImageResource(R.drawable.ic_merchants_settled);
                return holder;
            }
        });

        setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Must be set before updateSource; the listener reaches the cell only when updateSource
     * creates it.
     */
    public void setOnIndexClickListener(OnIndexClickListener onIndexClickListener) {
        this.onIndexClickListener = onIndexClickListener;
    }

    @Override
    public void updateSource(SellerListBean data) {
        // Removing all cells first means each update shows exactly one list cell, or none for null
        // data.
        removeAllCell();
        this.sellerListBean = data;

        if (data != null) {
            LocalmerchantListCell listCell = new LocalmerchantListCell();
            listCell.updateSource(data.getList());
            // 设置 监听
            listCell.setOnBidItemClickListener(onIndexClickListener);
            addCell(listCell);
        }

        // Sent even when data is null, ending the loading state in both cases.
        notifySuccess();
    }

    public interface OnIndexClickListener extends LocalmerchantListCell.OnBidItemClickListener {
    }

    /**
     * Throws if updateSource has not yet stored a bean or if the position is outside its list.
     */
    SellerListBean.ListBean getListBean(int position){
        return sellerListBean.getList().get(position);
    }
}
