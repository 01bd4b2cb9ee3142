/*
 * Shows a rotating headline ticker as one row of a combined recycler view. It feeds a
 * NewsTextSwitcher with the titles of IndexBean announcements. updateSource only stores the list;
 * the titles reach the switcher on the next bind, and only while the switcher is not running. The
 * holder restarts the switcher at its saved index when attached and stops it when detached, so the
 * rotation runs only while the row is attached.
 */
package com.zaltezo.consumermall.home.index;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmemex.combineview.common.ViewHolderLifecycle;
import com.dalmemex.combineview.v1.RecyclerViewCell;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.model.remote.bean.IndexBean;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import java.util.ArrayList;
import java.util.List;

class NewsCell extends RecyclerViewCell<NewsCell.NewsHolder> implements DataSourceUpdater<List<IndexBean.AnnouncesBean>> {
    private List<IndexBean.AnnouncesBean> list;

    public void setOnNewsItemClickListener(NewsTextSwitcher.OnNewsItemClickListener onNewsItemClickListener) {
        this.onNewsItemClickListener = onNewsItemClickListener;
    }

    private NewsTextSwitcher.OnNewsItemClickListener onNewsItemClickListener;


    @Override
    protected NewsHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new NewsHolder(inflater.inflate(R.layout.item_home_index_news, parent, false));
    }

    @Override
    protected void onBindViewHolder(NewsHolder holder, int position) {
        // A running switcher keeps its titles. notifySetChange and start happen only when isStart
        // is false, for example on the first bind or after a detach stopped it.
        if (!holder.tsNewsList.isStart()) {
            holder.tsNewsList.notifySetChange(convertStrings());
            holder.tsNewsList.start(0);
        }
        // With an empty or missing list, no click listener is handed to the switcher on this bind.
        if (NullableUtil.listSize(list) > 0){
            holder.tsNewsList.setOnNewsItemClickListener(onNewsItemClickListener);
        }
    }

    @Override
    public int getCount() {
        // The cell always reports exactly one row, whatever the list holds.
        return 1;
    }

    @Override
    public void updateSource(List<IndexBean.AnnouncesBean> data) {
        this.list = data;
    }

    private String[] convertStrings() {
        // Returns null for an empty list. NewsTextSwitcher.start then returns without starting,
        // and the switcher stays stopped.
        if (NullableUtil.listSize(list) == 0) {
            return null;
        }

        List<String> stringList = new ArrayList<>(list.size());
        for (IndexBean.AnnouncesBean bean : list) {
            stringList.add(bean.getTitle());
        }
        return stringList.toArray(new String[list.size()]);
    }


    @layoutId(value = R.layout.item_home_index_news)
    static class NewsHolder extends RecyclerItemHolder implements ViewHolderLifecycle {
        public NewsHolder(View itemView) {
            super(itemView);
        }

        private NewsTextSwitcher tsNewsList;

        @Override
        protected void bindView() {
            tsNewsList = findViewById(R.id.ts_news_list);
        }

        @Override
        public void onViewAttachedToWindow() {
            // Resumes from the index that was showing. start returns early if the switcher is
            // already running or has no titles.
            tsNewsList.start(tsNewsList.getIndex());
        }

        @Override
        public void onViewDetachedFromWindow() {
            tsNewsList.stop();
        }
    }
}
