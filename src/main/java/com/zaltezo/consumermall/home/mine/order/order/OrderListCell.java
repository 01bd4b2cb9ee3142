/*
 * Flattens a list of orders into one run of recycler rows. updateSource builds one OrderCell per
 * order, and each cell gets its bean, this object as handler and the current action listener. Each
 * OrderCell adds getCount rows, and adapter positions are mapped to a child cell and a row inside
 * it by walking the running sum of those counts, for both view types and binding. All view holders
 * are created through the first child cell. With a null bean or an empty list the child list stays
 * null and the count is zero.
 */
package com.zaltezo.consumermall.home.mine.order.order;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalmemex.combineview.v1.RecyclerViewCell;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.home.mine.order.OrderListBean;
import com.zaltezo.consumermall.util.NullableUtil;

import java.util.ArrayList;
import java.util.List;

class OrderListCell extends RecyclerViewCell<RecyclerItemHolder>
        implements DataSourceUpdater<OrderListBean>, OrderCell.OrderListCellHandler {

    private List<OrderListBean.ListBean> list;
    private List<OrderCell> orderCellList;
    private OrderCell.OnOrderActionItemClickListener onOrderActionItemClickListener;

    @Override
    protected RecyclerItemHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        // Returns null when there are no child cells; otherwise child 0 inflates every view type,
        // so holder creation has to suit every OrderCell.
        RecyclerItemHolder holder = null;
        if (orderCellList.size() != 0) {
            OrderCell orderCell = orderCellList.get(0);
            holder = orderCell.onCreateViewHolder(layoutInflater, viewGroup, i);
        }
        return holder;
    }

    public void setOnOrderActionItemClickListener(OrderCell.OnOrderActionItemClickListener onOrderActionItemClickListener) {
        this.onOrderActionItemClickListener = onOrderActionItemClickListener;
    }

    /**
     * Writes the same field as setOnOrderActionItemClickListener, so whichever is called last
     * wins.
     */
    public void setOnShopItemClickListener(OrderCell.OnOrderActionItemClickListener onShopItemClickListener) {
        this.onOrderActionItemClickListener = onShopItemClickListener;
    }

    @Override
    protected void onBindViewHolder(RecyclerItemHolder recyclerItemHolder, int i) {
        // Example with child counts 3 and 2: position 4 maps to child 1, row 1 inside it.
        OrderCell orderCell = orderCellList.get(findChildCellPosition(i));
        orderCell.onBindViewHolder(recyclerItemHolder, findChildCellItemPosition(i));
    }

    @Override
    public void updateSource(OrderListBean orderListBean) {
        // Old cells are dropped on every call, so a null or empty bean leaves no rows.
        orderCellList = null;
        list = null;
        if (orderListBean != null && NullableUtil.listSize(orderListBean.getList()) != 0) {
            list = orderListBean.getList();
            orderCellList = new ArrayList<>();
            for (OrderListBean.ListBean listBean : orderListBean.getList()) {
                OrderCell orderCell = new OrderCell();
                orderCell.updateSource(listBean);
                orderCell.setCellHandler(this);
                orderCell.setOnOrderActionItemClickListener(onOrderActionItemClickListener);
                orderCellList.add(orderCell);
            }
        }
        list = null;
    }

    @Override
    public int getCount() {
        if (NullableUtil.listSize(orderCellList) == 0) {
            return 0;
        }

        // Total rows is the sum of the child counts; children with 3 and 2 rows give 5.
        int count = 0;
        for (OrderCell orderCell : orderCellList) {
            count += orderCell.getCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return findViewType(position);
    }

    private int findViewType(int position) {
        if (NullableUtil.listSize(orderCellList) == 0) {
            return -1;
        }

        int count = 0;
        for (int i = 0; i < orderCellList.size(); i++) {
            count += orderCellList.get(i).getCount();
            if (position < count) {
                OrderCell cell = orderCellList.get(i);
                int overCount = cell.getCount();
                // Subtracts the rows before this cell. With counts 3 and 2 and position 4, count
                // reaches 5 and 4 - (5 - 2) = 1. The value is already below overCount, so the
                // modulo leaves it unchanged.
                int itemPosition = (position - (count - overCount)) % overCount;
                return cell.getItemViewType(itemPosition);
            }
        }
        // Positions at or past the total row count give -1.
        return -1;
    }

    private int findChildCellPosition(int position) {
        // This calls size() directly, so it expects updateSource to have built a non-null child
        // list.
        if (orderCellList.size() == 0) {
            return -1;
        }

        int count = 0;
        for (int i = 0; i < orderCellList.size(); i++) {
            count += orderCellList.get(i).getCount();
            if (position < count) {
                return i;
            }
        }
        return -1;
    }

    private int findChildCellItemPosition(int position) {
        if (orderCellList.size() == 0) {
            return -1;
        }

        int count = 0;
        for (int i = 0; i < orderCellList.size(); i++) {
            count += orderCellList.get(i).getCount();
            if (position < count) {
                int overCount = orderCellList.get(i).getCount();
                return (position - (count - overCount)) % overCount;
            }
        }
        return -1;
    }

    private int findChildCellPosition(OrderCell orderCell) {
        if (NullableUtil.listSize(orderCellList) == 0) {
            return -1;
        }
        return orderCellList.indexOf(orderCell);
    }

    @Override
    public int childCellPosition(OrderCell orderCell) {
        if (NullableUtil.listSize(orderCellList) == 0) {
            return -1;
        }
        return orderCellList.indexOf(orderCell);
    }
}
