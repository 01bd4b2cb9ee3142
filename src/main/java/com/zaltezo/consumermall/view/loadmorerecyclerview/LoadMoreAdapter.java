package com.zaltezo.consumermall.view.loadmorerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltezo.consumerstore.R;

/**
 * 类描述：配合{@link LoadMoreRecyclerView}使用的加载更多适配器
 * <p>
 * The type given to the constructor decides what the list shows:
 * <ul>
 * <li>{@link #TYPE_LOADING} (0): one full-size "loading" row and no data rows; reaching it asks
 * the recycler view's listener for the first page.</li>
 * <li>{@link #TYPE_EMPTY} (1): one full-size "no data" row.</li>
 * <li>{@link #TYPE_FAILURE} (2): one full-size "network error" row; tapping it asks the listener
 * again.</li>
 * <li>{@link #TYPE_NORMAL} (3): the {@link #getCount()} data rows followed by a footer row that
 * shows "loading" until {@link #setNoloadMoreText()} switches it to "no more".</li>
 * </ul>
 * Data rows come from {@link #getViewHolder} and {@link #loadData}; {@link #getItemViewType}
 * is asked only for data rows, so subclasses may return any value for their own row types.
 * After changing their data, subclasses call {@link #notifyDataSetChanged()}.
 */
public abstract class LoadMoreAdapter {
    public static final int TYPE_LOADING = 0;   //首次加载中
    public static final int TYPE_EMPTY = 1;     //无数据
    public static final int TYPE_FAILURE = 2;   //加载失败
    public static final int TYPE_NORMAL = 3;    //数据列表 + 加载更多

    /** View types of the rows this class makes itself; data row types are the subclass's own. */
    private static final int VIEW_TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int VIEW_TYPE_STATUS = Integer.MIN_VALUE + 2;

    private final int mType;
    private boolean mNoMore;
    private final InnerAdapter mInnerAdapter = new InnerAdapter();
    private LoadMoreRecyclerView mRecyclerView;

    /**
     * @param type {@link #TYPE_LOADING}, {@link #TYPE_EMPTY}, {@link #TYPE_FAILURE} or
     *             {@link #TYPE_NORMAL}; any other value is taken as {@link #TYPE_NORMAL}
     */
    public LoadMoreAdapter(int type) {
        if (type != TYPE_LOADING && type != TYPE_EMPTY && type != TYPE_FAILURE) {
            type = TYPE_NORMAL;
        }
        this.mType = type;
    }

    /**
     * @return 数据条目数量（不含底部加载更多条目）
     */
    public abstract int getCount();

    /**
     * 创建数据条目的ViewHolder
     */
    public abstract CommonRcViewHolder getViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定第position条数据
     */
    public abstract void loadData(CommonRcViewHolder holder, int position);

    /**
     * 数据条目的类型，传给{@link #getViewHolder}；默认都是0
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * 底部显示"没有更多了"，不再触发加载更多
     */
    public void setNoloadMoreText() {
        if (!mNoMore) {
            mNoMore = true;
            if (mType == TYPE_NORMAL) {
                mInnerAdapter.notifyItemChanged(mInnerAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * 数据改变后刷新列表
     */
    public void notifyDataSetChanged() {
        mInnerAdapter.notifyDataSetChanged();
    }

    /**
     * Whether reaching the end of this list should ask for more data: the first page while
     * loading, the next page while the footer still says "loading".
     */
    boolean canLoadMore() {
        return mType == TYPE_LOADING || (mType == TYPE_NORMAL && !mNoMore);
    }

    RecyclerView.Adapter<CommonRcViewHolder> getRecyclerAdapter() {
        return mInnerAdapter;
    }

    void attach(LoadMoreRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * The RecyclerView.Adapter behind this adapter: data rows first, then the footer, or the single
     * status row. Footer and status rows use the shared status layouts of the refresh views.
     */
    private class InnerAdapter extends RecyclerView.Adapter<CommonRcViewHolder> {

        @Override
        public int getItemCount() {
            if (mType == TYPE_NORMAL) {
                return Math.max(0, getCount()) + 1;
            }
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (mType != TYPE_NORMAL) {
                return VIEW_TYPE_STATUS;
            }
            if (position == getItemCount() - 1) {
                return VIEW_TYPE_FOOTER;
            }
            return LoadMoreAdapter.this.getItemViewType(position);
        }

        @Override
        public CommonRcViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == VIEW_TYPE_STATUS) {
                int layoutId = mType == TYPE_LOADING ? R.layout.layout_status_refresh_default
                        : mType == TYPE_EMPTY ? R.layout.layout_status_empty_default
                        : R.layout.layout_status_network_failure_default;
                View view = inflater.inflate(layoutId, parent, false);
                // 状态条目占满整个列表
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new CommonRcViewHolder(view);
            }
            if (viewType == VIEW_TYPE_FOOTER) {
                return new CommonRcViewHolder(inflater.inflate(R.layout.layout_footer_load_more, parent, false));
            }
            CommonRcViewHolder holder = getViewHolder(parent, viewType);
            // Rows inflated without a parent have no layout params; give them the full width.
            if (holder.itemView.getLayoutParams() == null) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(CommonRcViewHolder holder, int position) {
            int viewType = holder.getItemViewType();
            if (viewType == VIEW_TYPE_STATUS) {
                bindStatus(holder);
            } else if (viewType == VIEW_TYPE_FOOTER) {
                bindFooter(holder);
            } else {
                loadData(holder, position);
            }
        }
    }

    private void bindFooter(CommonRcViewHolder holder) {
        ProgressBar progressBar = holder.getView(R.id.progressBar);
        TextView tvStatus = holder.getView(R.id.tv_loading_status);
        progressBar.setVisibility(mNoMore ? View.GONE : View.VISIBLE);
        tvStatus.setText(mNoMore ? R.string.tip_load_more_no_more : R.string.tip_load_more_refresh);
    }

    private void bindStatus(CommonRcViewHolder holder) {
        if (mType == TYPE_FAILURE) {
            // 点击重试
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRecyclerView != null) {
                        mRecyclerView.requestLoadMore();
                    }
                }
            });
        }
    }
}
