/*
 * Wraps a single RecourdRightsListCell in a load-more recycler adapter with a linear layout and
 * simple dividers, and maps page results onto it. updateSource clears the cell, resets paging and
 * fills the cell with the new page. updateMore appends, and notifyFailure empties the cell before
 * the base failure state. Item lookup, removal and the row click listener are handed straight to
 * the cell.
 */
package com.zaltezo.consumermall.home.mine.account;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.zaltezo.consumermall.base.convention.SimpleMoreDataSourceUpdater;
import com.zaltezo.consumermall.model.remote.bean.RechargeListBean;
import com.zaltezo.consumermall.view.decoration.SimpleDecoration;
import com.zaltezo.consumermall.view.refresh.v2.QHRecyclerViewAdapter;

public class RecourdRightsListAdadter extends QHRecyclerViewAdapter implements SimpleMoreDataSourceUpdater<RechargeListBean> {

    private RecourdRightsListCell mListCell;

    public RecourdRightsListAdadter(Context context) {
        super(context);
        openLoadMore();
        addItemDecoration(new SimpleDecoration(true));
        setLayoutManager(new LinearLayoutManager(context));
        mListCell = new RecourdRightsListCell();
        addCell(mListCell);
    }

    @Override
    public void updateSource(RechargeListBean result) {
        // The cell is emptied before initPage and prepare, so the old rows are gone even when the
        // new result is null.
        mListCell.updateSource(null);
        initPage();
        prepare();
        // A null result is passed on as a null list, which leaves the cell empty.
        mListCell.updateSource(result!=null?result.getList():null);
        notifySuccess();
    }

    @Override
    public void updateMore(RechargeListBean result) {
        prepare();
        // A null result is passed to the cell as a null list rather than being skipped.
        mListCell.updateMore(result==null?null:result.getList());
        notifySuccess();
    }

    @Override
    public void notifyFailure() {
        mListCell.updateSource(null);
        super.notifyFailure();
    }


    /**
     * 设置条目监听
     *
     * @param listener
     */
    public void setOnComplaintItemClickListener(RecourdRightsListCell.OnComplaintItemClickListener listener) {
        mListCell.setOnComplaintItemClickListener(listener);
    }

    public RechargeListBean.ListBean getItem(int position) {
        return mListCell.getItem(position);
    }

    public void removeItem(int position) {
        mListCell.removeItem(position);
    }
}
