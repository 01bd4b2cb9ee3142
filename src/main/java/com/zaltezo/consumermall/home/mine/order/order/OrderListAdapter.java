/*
 * Wraps one OrderListCell in a status-aware recycler adapter for the order list. The constructor
 * registers an empty-state holder with the no-order image, a vertical LinearLayoutManager and the
 * cell. updateSource hands the bean to the cell and signals success, while notifyFailure empties
 * the cell before signalling failure. The action listener must be set before updateSource, because
 * the cell gives it to its OrderCells only while building them.
 */
package com.zaltezo.consumermall.home.mine.order.order;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.home.mine.order.OrderListBean;
import com.zaltezo.consumermall.view.status.QHRecyclerViewAdapter;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumermall.view.status.StatusHolderCreator;
import com.zaltezo.consumerstore.R;

class OrderListAdapter extends QHRecyclerViewAdapter
        implements DataSourceUpdater<OrderListBean> {

    private OrderListCell orderListCell;
    private OrderListBean orderListBean;

    public OrderListAdapter(Context context) {
        super(context);
        // 空状态视图
        addStatusViewCreator(QHStatusCell.STATUS_EMPTY, new StatusHolderCreator() {
            @Override
            public RecyclerView.ViewHolder createStatusHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                QHStatusCell.DefaultEmptyHolder emptyHolder = new QHStatusCell.DefaultEmptyHolder(layoutInflater, parent);
                emptyHolder.ivImg.setImageResource(R.drawable.ic_no_my_order);
                return emptyHolder;
            }
        });
        orderListCell = new OrderListCell();
        setLayoutManager(new LinearLayoutManager(context));
        addCell(orderListCell);
    }

    /**
     * Only stored in the cell, so OrderCells that already exist keep the old listener until the
     * next updateSource.
     */
    public void setOnOrderActionItemClickListener(OrderCell.OnOrderActionItemClickListener itemClickListener) {
        orderListCell.setOnOrderActionItemClickListener(itemClickListener);
    }

    /**
     * 更新订单列表数据源
     */
    @Override
    public void updateSource(OrderListBean orderListBean) {
        this.orderListBean = orderListBean;
        orderListCell.updateSource(orderListBean);
        notifySuccess();
    }

    /**
     * 根据position获取orderBean
     */
    public OrderListBean.ListBean getOrderBean(int position) {
        // Reads the bean last passed to updateSource, so it needs an earlier call with a non-null
        // bean whose list reaches this position.
        return orderListBean.getList().get(position);
    }

    @Override
    public void notifyFailure() {
        // Clearing the cell first brings its count to zero, so the failure state is drawn without
        // the old order rows.
        orderListCell.updateSource(null);
        super.notifyFailure();
    }
}
