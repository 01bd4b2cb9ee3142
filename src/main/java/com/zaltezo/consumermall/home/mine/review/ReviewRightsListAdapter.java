/*
 * Wraps a single ReviewRightsListCell in a vertical list adapter with load-more enabled, and feeds
 * it UpgradeListBean pages. updateSource replaces the content and restarts paging, while
 * updateMore appends a page. notifyFailure empties the cell before the base class shows its
 * failure state.
 */
package com.zaltezo.consumermall.home.mine.review;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.zaltezo.consumermall.base.convention.SimpleMoreDataSourceUpdater;
import com.zaltezo.consumermall.model.remote.bean.UpgradeListBean;
import com.zaltezo.consumermall.view.decoration.SimpleDecoration;
import com.zaltezo.consumermall.view.refresh.v2.QHRecyclerViewAdapter;

public class ReviewRightsListAdapter extends QHRecyclerViewAdapter implements SimpleMoreDataSourceUpdater<UpgradeListBean> {

    private ReviewRightsListCell mListCell;

    public ReviewRightsListAdapter(Context context) {
        super(context);
        openLoadMore();
        addItemDecoration(new SimpleDecoration(true));
        setLayoutManager(new LinearLayoutManager(context));
        mListCell = new ReviewRightsListCell();
        addCell(mListCell);
    }

    @Override
    public void updateSource(UpgradeListBean data) {
        // The cell is emptied before initPage and prepare run, and then filled with the new list.
        // A null bean passes null to the cell.
        mListCell.updateSource(null);
        initPage();
        prepare();
        mListCell.updateSource(data == null ? null : data.getList());
        notifySuccess();
    }

    @Override
    public void updateMore(UpgradeListBean data) {
        prepare();
        // Appends the page without resetting the page counter. A null bean passes null to the
        // cell.
        mListCell.updateMore(data == null ? null : data.getList());
        notifySuccess();
    }

    @Override
    public void notifyFailure() {
        // Clearing the cell first means a failed first-page load does not leave the previous list
        // on screen.
        mListCell.updateSource(null);
        super.notifyFailure();
    }

    public void setOnComplaintItemClickListener(ReviewRightsListCell.OnComplaintItemClickListener l) {
        mListCell.setOnComplaintItemClickListener(l);
    }

    public UpgradeListBean.ListBean getItem(int position) {
        return mListCell.getItem(position);
    }

    public void removeItem(int position) {
        mListCell.removeItem(position);
    }
}
