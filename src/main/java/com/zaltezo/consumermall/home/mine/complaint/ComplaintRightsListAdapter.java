/*
 * Shows complaint items through one ComplaintRightsListCell inside a QHRecyclerViewAdapter that is
 * set up with load-more, a vertical LinearLayoutManager and a SimpleDecoration. Each result bean
 * is unwrapped to its item list before it reaches the cell, and a null bean becomes a null list.
 */
package com.zaltezo.consumermall.home.mine.complaint;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.zaltezo.consumermall.base.convention.SimpleMoreDataSourceUpdater;
import com.zaltezo.consumermall.model.remote.bean.ComplaintRightsListBean;
import com.zaltezo.consumermall.view.decoration.SimpleDecoration;
import com.zaltezo.consumermall.view.refresh.v2.QHRecyclerViewAdapter;

public class ComplaintRightsListAdapter extends QHRecyclerViewAdapter implements SimpleMoreDataSourceUpdater<ComplaintRightsListBean> {

    private ComplaintRightsListCell mListCell;

    public ComplaintRightsListAdapter(Context context) {
        super(context);
        openLoadMore();
        addItemDecoration(new SimpleDecoration(true));
        setLayoutManager(new LinearLayoutManager(context));
        mListCell = new ComplaintRightsListCell();
        addCell(mListCell);
    }

    @Override
    public void updateSource(ComplaintRightsListBean source) {
        // The old list is dropped before initPage and prepare, so the cell holds no rows while
        // paging is reset.
        mListCell.updateSource(null);
        initPage();
        prepare();
        mListCell.updateSource(source == null ? null : source.getList());
        notifySuccess();
    }

    @Override
    public void updateMore(ComplaintRightsListBean source) {
        prepare();
        mListCell.updateMore(source == null ? null : source.getList());
        notifySuccess();
    }

    @Override
    public void notifyFailure() {
        // After a failed first load or refresh, the cell keeps no rows from the earlier list.
        mListCell.updateSource(null);
        super.notifyFailure();
    }

    public void setOnComplaintItemClickListener(ComplaintRightsListCell.OnComplaintItemClickListener listener) {
        mListCell.setOnComplaintItemClickListener(listener);
    }

    public ComplaintRightsListBean.ListBean getItem(int position){
        return mListCell.getItem(position);
    }

    public void removeItem(int position){
        mListCell.removeItem(position);
    }

}
