/*
 * Drives the footer row of a paged list. It keeps a status code and the next page number, starts a
 * load through the listener when the footer is shown while idle, and tells the adapter which rows
 * changed once a page arrives. Callers run prepare before each page load and notifySuccess or
 * notifyFailure after it, because prepare records the row count that notifySuccess subtracts. The
 * nested holder mirrors the status given at bind time and forwards taps in the failure state.
 */
package com.zaltezo.consumermall.view.refresh.v2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmemex.combineview.common.ViewHolderLifecycle;
import com.dalmemex.combineview.v2.LoadingMoreCell;
import com.dalmemex.combineview.v2.MixCellListAdapter;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.OnLoadMoreFailureClickListener;
import com.zaltezo.consumermall.base.convention.OnLoadMoreListener;
import com.zaltezo.consumerstore.R;

public final class QHLoadMoreCell extends LoadingMoreCell<QHLoadMoreCell.LoadMoreHolder> {
    private static final String TAG = "LoadMore";


    private OnLoadMoreListener onLoadMoreListener;
    private OnLoadMoreFailureClickListener onFailureClickListener;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnFailureClickListener(OnLoadMoreFailureClickListener onFailureClickListener) {
        this.onFailureClickListener = onFailureClickListener;
    }

    /**
     * Footer states, each mapped to a view setup by the holder. Only NONE and IDLE let onVisible
     * start a load, so REFRESH, NO_MORE and FAILURE block repeated requests.
     */
    static final int STATUS_NONE = 0;
    static final int STATUS_IDLE = 1;
    static final int STATUS_REFRESH = 2;
    static final int STATUS_NO_MORE = 3;
    static final int STATUS_FAILURE = 4;

    static final int INIT_PAGE = 1;

    /**
     * Number of the next page to request; it rises by one after each loaded page except an empty
     * first page.
     */
    private int page =INIT_PAGE;

    private int mStatus =STATUS_NONE;

    @Override
    protected LoadMoreHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new LoadMoreHolder(inflater.inflate(R.layout.layout_footer_load_more,parent,false));
    }

    @Override
    protected void onBindViewHolder(LoadMoreHolder holder) {
        holder.updateStatus(mStatus);
        holder.onFailureClickListener = onFailureClickListener;
    }

    /**
     * Runs when the footer row is shown. A disabled cell is reset to NONE so it can load again
     * once re-enabled, while an enabled cell in NONE or IDLE requests the next page.
     */
    @Override
    protected void onVisible(LoadMoreHolder holder) {
        if (!isEnable()) {
            mStatus = STATUS_NONE;
        } else if (mStatus == STATUS_NONE || mStatus == STATUS_IDLE) {
            notifyRefresh();
        }
    }

    /**
     * Without a listener nothing changes, so a later onVisible tries again. The footer is taken as
     * the adapter's last row, hence the redraw at itemCount - 1.
     */
    private void notifyRefresh() {
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
            mStatus = STATUS_REFRESH;
            getAdapter().notifyItemChanged(getAdapter().getItemCount()-1);
        }
    }

    /**
     * Ignored while the cell is disabled; otherwise the footer shows the failure text and a tap on
     * it reaches the failure click listener.
     */
    public void notifyFailure() {
        if (isEnable()) {
            mStatus = STATUS_FAILURE;
            getAdapter().notifyItemChanged(getAdapter().getItemCount()-1);
        }
    }

    public int getPage() {
        return page;
    }

    public void init() {
        page =INIT_PAGE;
    }

    /**
     * Row count before the current page load, set by prepare; notifySuccess relies on prepare
     * having replaced this -1.
     */
    private int oldItemCount = -1;

    /**
     * An empty first page turns the footer off and leaves page unchanged, so the next request is
     * page one again.
     */
    public void notifySuccess() {
        MixCellListAdapter adapter = getAdapter();
        int totalCount = adapter.getTotalCount();
        if (page==INIT_PAGE && totalCount==0) {
            setEnable(false);
            return;
        }
        setEnable(true);
        // Example: oldItemCount 10 and totalCount 15 give addCount 5, inserted at positions 10 to
        // 14. Equal counts mean the page added nothing, so the status becomes NO_MORE.
        int addCount = totalCount - oldItemCount;

        if (addCount==0) {
            mStatus = STATUS_NO_MORE;
        } else {
            mStatus = STATUS_IDLE;
        }
        // The first page redraws everything, and a later page inserts only its new rows. A later
        // page that adds nothing redraws just position totalCount, e.g. position 20 when
        // totalCount is 20.
        if (page==INIT_PAGE) {
            adapter.notifyDataSetChanged();
        } else if (addCount!=0)  {
            adapter.notifyItemRangeInserted(oldItemCount, addCount);
            adapter.notifyItemRangeChanged(oldItemCount, addCount);
        } else {
            adapter.notifyItemChanged(totalCount);
        }
        page++;
    }

    /**
     * On the first page the footer is switched off during the load and the full item count is
     * kept. On later pages one is subtracted from getItemCount for the footer row at the end.
     */
    public void prepare() {
        if (page==INIT_PAGE) {
            setEnable(false);
            oldItemCount = getAdapter().getItemCount();
        } else {
            oldItemCount = getAdapter().getItemCount()-1;
        }

    }




    @layoutId(R.layout.layout_footer_load_more)
    static class LoadMoreHolder extends RecyclerView.ViewHolder implements ViewHolderLifecycle {

        private ProgressBar progressBar;
        private TextView tvStatus;


        private int mStatus;

        private OnLoadMoreFailureClickListener onFailureClickListener;

        public LoadMoreHolder(View view) {
            super(view);
            progressBar = view.findViewById(com.xiaoneng.xnchatui.R.id.progressBar);
            tvStatus = view.findViewById(R.id.tv_loading_status);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mStatus == STATUS_FAILURE) {
                        if (onFailureClickListener != null) {
                            onFailureClickListener.onLoadMoreFailureClick();
                        }
                    }
                }
            });
        }

        /**
         * NONE hides both views but keeps the row's space with INVISIBLE, and the spinner shows
         * only in REFRESH. An unknown code leaves the views as they were.
         */
        public void updateStatus(int status) {
            mStatus =status;
            if (mStatus == STATUS_NONE) {
                progressBar.setVisibility(View.INVISIBLE);
                tvStatus.setVisibility(View.INVISIBLE);
            } else if (mStatus == STATUS_IDLE) {
                progressBar.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(itemView.getContext().getString(R.string.tip_load_more_idle));
            } else if (mStatus == STATUS_REFRESH) {
                progressBar.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(itemView.getContext().getString(R.string.tip_load_more_refresh));
            } else if (mStatus == STATUS_NO_MORE) {
                progressBar.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(itemView.getContext().getString(R.string.tip_load_more_no_more));
            } else if(mStatus == STATUS_FAILURE) {
                progressBar.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(itemView.getContext().getString(R.string.tip_load_more_failure));
            }
        }


        @Override
        public void onViewAttachedToWindow() {

        }

        /**
         * Hides the spinner when a loading footer leaves the window; the next bind calls
         * updateStatus and shows it again.
         */
        @Override
        public void onViewDetachedFromWindow() {
            if (mStatus == STATUS_REFRESH) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

}
