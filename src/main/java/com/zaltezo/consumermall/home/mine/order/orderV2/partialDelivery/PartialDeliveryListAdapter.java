/*
 * Adapts the partial-delivery response to one PartialDeliveryListCell inside a load-more-enabled
 * adapter with a vertical linear layout and a divider decoration. It unwraps the bean's list for
 * the cell, replacing the rows on updateSource and appending them on updateMore, and then reports
 * success.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2.partialDelivery;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.zaltezo.consumermall.base.convention.SimpleMoreDataSourceUpdater;
import com.zaltezo.consumermall.model.remote.bean.PartilaListBean;
import com.zaltezo.consumermall.view.decoration.SimpleDecoration;
import com.zaltezo.consumermall.view.refresh.v2.QHRecyclerViewAdapter;

public class PartialDeliveryListAdapter extends QHRecyclerViewAdapter implements SimpleMoreDataSourceUpdater<PartilaListBean> {

    private PartialDeliveryListCell mListCell;

    public PartialDeliveryListAdapter(Context context) {
        super(context);
        openLoadMore();
        addItemDecoration(new SimpleDecoration(true));
        setLayoutManager(new LinearLayoutManager(context));
        mListCell = new PartialDeliveryListCell();
        addCell(mListCell);
    }

    @Override
    public void updateSource(PartilaListBean bean) {
        // Clearing the cell and resetting paging before prepare means a null bean or list ends as
        // an empty list starting from the first page.
        mListCell.updateSource(null);
        initPage();
        prepare();
        mListCell.updateSource(bean != null ? bean.getList() : null);
        notifySuccess();
    }

    @Override
    public void updateMore(PartilaListBean bean) {
        prepare();
        // A null bean passes null to the cell, which ignores empty data, so nothing is appended.
        mListCell.updateMore(bean == null ? null : bean.getList());
        notifySuccess();
    }

    @Override
    public void notifyFailure() {
        // The rows are cleared before the failure state so stale data does not show behind it.
        mListCell.updateSource(null);
        super.notifyFailure();
    }

    public void setOnComplaintItemClickListener(PartialDeliveryListCell.OnComplaintItemClickListener onComplaintItemClickListener) {
        mListCell.setOnComplaintItemClickListener(onComplaintItemClickListener);
    }

    public PartilaListBean.ListBean getItem(int position) {
        return mListCell.getItem(position);
    }
    public void removeItem(int position){
        mListCell.removeItem(position);
    }
}
