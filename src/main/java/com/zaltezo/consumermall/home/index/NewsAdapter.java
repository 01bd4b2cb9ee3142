/*
 * Presents news pages through a single NewsListCell inside a QHRecyclerViewAdapter, with load-more
 * turned on, a linear layout and a divider decoration. updateSource replaces all rows and restarts
 * paging, and updateMore appends a page. Each data update is wrapped in prepare and notifySuccess.
 */
package com.zaltezo.consumermall.home.index;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.zaltezo.consumermall.base.convention.SimpleMoreDataSourceUpdater;
import com.zaltezo.consumermall.model.remote.bean.NewsListBean;
import com.zaltezo.consumermall.view.decoration.SimpleDecoration;
import com.zaltezo.consumermall.view.refresh.v2.QHRecyclerViewAdapter;

public class NewsAdapter extends QHRecyclerViewAdapter implements SimpleMoreDataSourceUpdater<NewsListBean> {
    private NewsListCell mListCell;

    public NewsAdapter(Context context) {
        super(context);
        openLoadMore();
        addItemDecoration(new SimpleDecoration(true));
        setLayoutManager(new LinearLayoutManager(context));
        mListCell = new NewsListCell();
        addCell(mListCell);
    }

    @Override
    public void updateSource(NewsListBean data) {
        // The cell is cleared before the null check, so a null response leaves an empty list
        // instead of the previous rows.
        mListCell.updateSource(null);
        this.initPage();
        this.prepare();
        if (data != null) {
            mListCell.updateSource(data.getList());
        }
        this.notifySuccess();
    }

    @Override
    public void updateMore(NewsListBean data) {
        prepare();
        // A null page is passed on as null; NewsListCell.updateMore skips null or empty lists.
        mListCell.updateMore(data == null ? null : data.getList());
        notifySuccess();
    }

    public void setOnNewsItemClickListener(NewsListCell.OnNewsItemClickListener listener) {
        mListCell.setOnNewsItemClickListener(listener);
    }



    @Override
    public void notifyFailure() {
        // Rows are dropped before the base class shows its failure state.
        mListCell.updateSource(null);
        super.notifyFailure();
    }

    public NewsListBean.ListBean getItem(int position){
        return mListCell.getItem(position);
    }
}
