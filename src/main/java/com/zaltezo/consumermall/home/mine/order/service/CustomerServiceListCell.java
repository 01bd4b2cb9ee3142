/*
 * Flattens a list of CustomerServiceCell children, one per request in a CustomerServiceListBean,
 * into one run of RecyclerView positions. updateSource rebuilds the children and links each one to
 * this cell as handler and to the shared action listener. getCount sums the children's counts.
 * Each position is routed to a child by walking the children and adding up their counts until the
 * running total passes the position. View holders are created by the first child alone, so all
 * children are treated as sharing one holder type.
 */
package com.zaltezo.consumermall.home.mine.order.service;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalmemex.combineview.v1.RecyclerViewCell;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.model.remote.bean.CustomerServiceListBean;
import com.zaltezo.consumermall.util.NullableUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceListCell extends RecyclerViewCell<RecyclerItemHolder> implements
        DataSourceUpdater<CustomerServiceListBean>,
        CustomerServiceCell.OrderListCellHandler {
    private List<CustomerServiceListBean.ListBean> list;
    private List<CustomerServiceCell> servicerCellList;
    /**
     * Must be set before updateSource, because it is copied into each child only when the children
     * are built.
     */
    private CustomerServiceCell.OnOrderActionItemClickListener onOrderActionItemClickListener;

    @Override
    protected RecyclerItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // With no children no holder can be built, and null is returned.
        if (servicerCellList.size() != 0) {
            CustomerServiceCell orderCnacelListAdapterCell = servicerCellList.get(0);
            return orderCnacelListAdapterCell.onCreateViewHolder(inflater, parent, viewType);
        }
        return null;

    }

    public void setOnOrderActionItemClickListener(CustomerServiceCell.OnOrderActionItemClickListener onOrderActionItemClickListener) {
        this.onOrderActionItemClickListener = onOrderActionItemClickListener;
    }

    @Override
    protected void onBindViewHolder(RecyclerItemHolder viewHolder, int position) {
        CustomerServiceCell orderCnacelListAdapterCell = servicerCellList.get(findChildCellPosition(position));
        orderCnacelListAdapterCell.onBindViewHolder(viewHolder, findChildCellItemPosition(position));
    }

    @Override
    public void updateSource(CustomerServiceListBean dataSource) {
        // Clearing first means a null source, or one with an empty list, leaves no children and a
        // count of zero.
        servicerCellList = null;
        list = null;
        if (dataSource != null) {
            if (NullableUtil.listSize(dataSource.getList()) != 0) {
                this.list = dataSource.getList();
                servicerCellList = new ArrayList<>();
                CustomerServiceCell orderCnacelListAdapterCell;
                for (CustomerServiceListBean.ListBean cartBean : dataSource.getList()) {
                    orderCnacelListAdapterCell = new CustomerServiceCell();
                    orderCnacelListAdapterCell.updateSource(cartBean);
                    orderCnacelListAdapterCell.setCellHandler(this);
                    orderCnacelListAdapterCell.setOnOrderActionItemClickListener(onOrderActionItemClickListener);
                    servicerCellList.add(orderCnacelListAdapterCell);
                }
            }
            this.list = null;
        }
    }

    @Override
    public int getCount() {

        // Covers both the null child list left by an empty update and an empty one.
        if (NullableUtil.listSize(servicerCellList) == 0) return 0;

        int count = 0;

        for (CustomerServiceCell bean : servicerCellList) {

            count += bean.getCount();

        }

        return count;

    }

    @Override
    public int getItemViewType(int position) {
        return findViewType(position);
    }

    /**
     * Worked example: children with counts 2 and 3 give running totals 2 and 5. Position 3 is not
     * below 2 but is below 5, so it falls in child 1 at local index 3 - (5 - 3) = 1. Positions at
     * or past the total, and an empty child list, give -1.
     */
    private int findViewType(int position) {
        if (NullableUtil.listSize(servicerCellList) == 0) return -1;

        int iteratorCount = 0;
        int count;

        for (int i = 0; i < servicerCellList.size(); i++) {

            count = servicerCellList.get(i).getCount();

            iteratorCount += count;
            //告诉我 该position位于哪一个Cell上
            if (position < iteratorCount) {
                CustomerServiceCell orderCnacelListAdapterCell = servicerCellList.get(i);
                return orderCnacelListAdapterCell.getItemViewType((position - (iteratorCount - count)) % count);

            }

        }
        return -1;
    }

    /**
     * Same walk, returning the child index: with counts 2 and 3, positions 0–1 map to 0 and
     * positions 2–4 map to 1.
     */
    private int findChildCellPosition(int position) {
        if (servicerCellList.size() == 0) return -1;
        int itemCount = 0;
        int count;
        for (int i = 0; i < servicerCellList.size(); i++) {
            count = servicerCellList.get(i).getCount();
            itemCount += count;
            if (position < itemCount) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same walk, returning the index inside the child; onBindViewHolder pairs it with
     * findChildCellPosition, so both use the same split.
     */
    private int findChildCellItemPosition(int position) {
        if (servicerCellList.size() == 0) return -1;
        int iteratorCount = 0;
        int count;
        int finallyPosition;
        for (int i = 0; i < servicerCellList.size(); i++) {
            count = servicerCellList.get(i).getCount();
            iteratorCount += count;
            //告诉我 该position位于哪一个Cell上
            if (position < iteratorCount) {
                finallyPosition = servicerCellList.get(i).getCount();

                return (position - (iteratorCount - finallyPosition)) % finallyPosition;

            }
        }
        return -1;
    }

    @Override
    public int childCellPosition(CustomerServiceCell cell) {
        // Lets a child find its own index; returns -1 when there are no children or the cell is
        // not among them.
        if (NullableUtil.listSize(servicerCellList) == 0)
            return -1;
        return servicerCellList.indexOf(cell);
    }

    private int findChildCellPosition(CustomerServiceCell cell) {
        if (NullableUtil.listSize(servicerCellList) == 0)
            return -1;
        return servicerCellList.indexOf(cell);
    }
}
