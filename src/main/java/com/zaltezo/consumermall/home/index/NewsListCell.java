/*
 * Renders paged news rows for NewsAdapter. Each row shows a title, an image loaded through
 * GlideHelper and a formatted update time. A tap reports the row's position to the registered
 * OnNewsItemClickListener. updateSource replaces the list reference, and updateMore appends to
 * that same list in place. getCount and getItem read from it, so the list given to updateSource
 * must support addAll for later pages to append.
 */
package com.zaltezo.consumermall.home.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmemex.combineview.v2.RecyclerViewCell;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.convention.SimpleMoreDataSourceUpdater;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.model.remote.bean.NewsListBean;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.TimeUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

public class NewsListCell extends RecyclerViewCell<RecyclerItemHolder> implements SimpleMoreDataSourceUpdater<List<NewsListBean.ListBean>> {
    private List<NewsListBean.ListBean> source;
    private OnNewsItemClickListener onNewsItemClick;

    @Override
    protected RecyclerItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.item_news, parent, false));
    }

    /**
     * 设置条目点击监听
     */
    public void setOnNewsItemClickListener(OnNewsItemClickListener listener) {
        this.onNewsItemClick = listener;
    }

    @Override
    protected void onBindViewHolder(RecyclerItemHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;

        // position is an index into this cell's own source list, the same index getItem takes.
        itemHolder.bindData(source.get(position));

        // A new listener is set on every bind. It captures the bound position, which NewsActivity
        // then passes to getItem.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNewsItemClick != null) {
                    onNewsItemClick.onNewsItemClick(position);
                }
            }
        });
    }

    public NewsListBean.ListBean getItem(int position){

        // Returns null when no list has been set.
        return source == null?null:source.get(position);
    }

    @Override
    public int getCount() {
        // The row count goes through NullableUtil.listSize, the same helper updateMore uses to
        // test incoming pages.
        return NullableUtil.listSize(source);
    }

    @Override
    public void updateSource(List<NewsListBean.ListBean> data) {
        this.source = data;
    }

    @Override
    public void updateMore(List<NewsListBean.ListBean> data) {
        // Null or empty pages are skipped, so the row count changes only when rows arrive.
        if (NullableUtil.listSize(data) > 0) {
            source.addAll(data);
        }
    }

    interface OnNewsItemClickListener {
        void onNewsItemClick(int position);
    }

    @layoutId(value = R.layout.item_news)
    private static class ItemHolder extends RecyclerItemHolder implements DataViewBinder<NewsListBean.ListBean> {
        private TextView tvData;
        private ImageView icNewsImg;
        private TextView tvTitleName;
        private Context context;

        public ItemHolder(View itemView) {
            super(itemView);
            // The context is read from the item view once and reused for every image load.
            context = itemView.getContext();
        }

        @Override
        protected void bindView() {
            tvData = findViewById(R.id.tv_data);
            icNewsImg = findViewById(R.id.ic_news_img);
            tvTitleName = findViewById(R.id.tv_title_name);
        }

        @Override
        public void bindData(NewsListBean.ListBean data) {
            tvTitleName.setText(data.getTitle());
            // Loads the row image into icNewsImg through GlideHelper, using the context saved in
            // the constructor.
            GlideHelper.loadImage(context,data.getImage(),icNewsImg);
            // The time is converted by ServerFiled.covertTime and shown as yyyy-MM-dd HH:mm:ss,
            // matching the detail screen.
            tvData.setText(TimeUtil.formatDate(ServerFiled.covertTime(data.getUpdated()), "yyyy-MM-dd HH:mm:ss"));
        }
    }
}
