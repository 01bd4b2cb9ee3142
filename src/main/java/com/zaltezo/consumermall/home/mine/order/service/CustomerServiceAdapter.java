/*
 * Wraps a single CustomerServiceListCell in a status-aware RecyclerView adapter. updateSource
 * stores the list bean, passes it to the cell and switches to the success state. notifyFailure
 * empties the cell first and then shows the failure state. The empty state uses a default holder
 * showing ic_no_order.
 */
package com.zaltezo.consumermall.home.mine.order.service;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.model.remote.bean.CustomerServiceListBean;
import com.zaltezo.consumermall.view.status.QHRecyclerViewAdapter;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumermall.view.status.StatusHolderCreator;
import com.zaltezo.consumerstore.R;

public class CustomerServiceAdapter extends QHRecyclerViewAdapter implements DataSourceUpdater<CustomerServiceListBean>{

    private CustomerServiceListCell customerListCell;
    private CustomerServiceCell.OnOrderActionItemClickListener onOrderActionItemClickListener;
    private CustomerServiceListBean customerListBean;

    public CustomerServiceAdapter(Context context) {
        super(context);
        // empty-state view
        addStatusViewCreator(QHStatusCell.STATUS_EMPTY, new StatusHolderCreator() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder createStatusHolder(LayoutInflater inflater, ViewGroup container) {
                QHStatusCell.DefaultEmptyHolder statusCell = new QHStatusCell.DefaultEmptyHolder(inflater,container);
                statusCell.ivImg.setImageResource(R.drawable.ic_no_order);
                return statusCell;
            }
        });
        // Created in the constructor, so setOnOrderActionItemClickListener, updateSource and
        // notifyFailure can reach it any time after construction.
        customerListCell = new CustomerServiceListCell();
        setLayoutManager(new LinearLayoutManager(context));
        addCell(customerListCell);
    }

    public void setOnOrderActionItemClickListener(CustomerServiceCell.OnOrderActionItemClickListener onOrderActionItemClickListener) {
        // The listener is passed on to the cell rather than kept here.
        customerListCell.setOnOrderActionItemClickListener( onOrderActionItemClickListener);
    }

    @Override
    public void notifyFailure() {
        // Clearing the cell before switching state keeps earlier rows from showing under the
        // failure view.
        customerListCell.updateSource(null);
        super.notifyFailure();
    }

    @Override
    public void updateSource(CustomerServiceListBean source) {
        // Kept so getOrderBean can map a clicked position back to its record.
        this.customerListBean = source;
        customerListCell.updateSource(customerListBean);
        notifySuccess();
    }

    /**
     * Needs an earlier updateSource with a non-null bean, and a position inside its list;
     * otherwise the call throws.
     */
    public CustomerServiceListBean.ListBean getOrderBean(int position) {
        return customerListBean.getList().get(position);
    }
}
