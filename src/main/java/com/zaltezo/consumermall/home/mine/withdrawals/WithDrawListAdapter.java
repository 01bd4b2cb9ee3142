/*
 * A paged adapter for withdrawal records, with load-more turned on and a single
 * WithdrawalsRecordListCell holding the rows. updateSource starts over from the first page,
 * updateMore adds a later page, and notifyFailure empties the cell. Each of them ends by telling
 * the base class the outcome. Click listeners and item lookups pass straight through to the cell.
 */
package com.zaltezo.consumermall.home.mine.withdrawals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.zaltezo.consumermall.base.convention.SimpleMoreDataSourceUpdater;
import com.zaltezo.consumermall.view.decoration.SimpleDecoration;
import com.zaltezo.consumermall.view.refresh.v2.QHRecyclerViewAdapter;

class WithDrawListAdapter extends QHRecyclerViewAdapter implements SimpleMoreDataSourceUpdater<WithdrawalsRecordListBean> {
    private WithdrawalsRecordListCell mListCell;

    public WithDrawListAdapter(Context context) {
        super(context);
        //打开加载更多
        openLoadMore();
        //给RecyclerView添加边距
        addItemDecoration(new SimpleDecoration(true));
        //设置布局管理器
        setLayoutManager(new LinearLayoutManager(context));
        //创建ListCell
        mListCell = new WithdrawalsRecordListCell();
        //给适配器添加ListCell
        addCell(mListCell);
    }

    @Override
    public void updateSource(WithdrawalsRecordListBean data) {
        // The cell is emptied before the page state is reset, so a null result leaves no old rows
        // behind.
        mListCell.updateSource(null);
        initPage();
        prepare();
        if (data != null) {
            mListCell.updateSource(data.getList());
        }
        notifySuccess();
    }

    @Override
    public void updateMore(WithdrawalsRecordListBean data) {
        prepare();
        // Unlike updateSource, the existing rows stay; the page's list is handed on, or null if
        // the bean is null.
        mListCell.updateMore(data == null ? null : data.getList());
        notifySuccess();
    }

    @Override
    public void notifyFailure() {
        // The rows are cleared before the base class shows the failure.
        mListCell.updateSource(null);
        super.notifyFailure();
    }

    public void setOnWithdrawalsItemClickListener(WithdrawalsRecordListCell.OnWithdrawalsItemClickListener listener){
        mListCell.setOnWithdrawalsItemClickListener(listener);
    }

    public WithdrawalsRecordListBean.ListBean getItem(int position){
        return mListCell.getItem(position);
    }

}
