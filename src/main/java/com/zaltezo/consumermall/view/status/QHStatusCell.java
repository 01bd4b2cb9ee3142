/*
 * Provides a status row for a recycler list: one placeholder item (empty, network failure,
 * refreshing or a custom status) while there is no data, and no row once data exists. notifyStatus
 * is the only place mStatus changes. It picks the new state from the requested status and
 * getTotalCount(), calls setFinish, moves item decorations off or back onto mRecyclerView, and
 * fires the page-refresh listener. getCount and getItemViewType then expose at most one row whose
 * view type is the status code. onCreateViewHolder builds that row from a registered creator or a
 * built-in layout.
 */
package com.zaltezo.consumermall.view.status;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmemex.combineview.common.ViewHolderLifecycle;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumerstore.R;

public class QHStatusCell extends com.dalmemex.combineview.v1.StatusCell<RecyclerView.ViewHolder> {
    /**
     * These status codes are also returned as the row's view type by getItemViewType.
     */
    public static final int STATUS_EMPTY = 1001;
    public static final int STATUS_NETWORK_FAILURE = 1002;
    public static final int STATUS_REFRESH = 1003;
    public static final int STATUS_SUCCESS = 1004;
    /**
     * Initial state; like STATUS_SUCCESS it gives the cell no row.
     */
    private static final int STATUS_NONE = 1000;
    private OnFailureClickListener mOnFailureClickListener;
    private OnPageRefreshListener mOnPageRefreshListener;
    /**
     * Created lazily by addStatusViewCreator and stays null until the first non-null creator is
     * added.
     */
    private SparseArray<StatusHolderCreator> statusCreatorArray;
    private int mStatus = STATUS_NONE;

    public QHStatusCell() {
    }

    public void setOnPageRefreshListener(OnPageRefreshListener onPageRefreshListener) {
        mOnPageRefreshListener = onPageRefreshListener;
    }

    public void setOnFailureClickListener(OnFailureClickListener onFailureClickListener) {
        mOnFailureClickListener = onFailureClickListener;
    }

    /**
     * A later creator for the same status replaces the earlier one; a null creator is ignored and
     * does not clear an entry.
     */
    public void addStatusViewCreator(int status, StatusHolderCreator creator) {
        if (creator == null) {
            return;
        }

        if (statusCreatorArray == null) {
            statusCreatorArray = new SparseArray<>();
        }

        statusCreatorArray.put(status, creator);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group, int viewType) {
        // A creator registered for the current status takes precedence over the built-in holders
        // below; mStatus is used here, which getItemViewType also reports as viewType.
        if (statusCreatorArray != null && statusCreatorArray.get(mStatus) != null) {
            return statusCreatorArray.get(mStatus).createStatusHolder(inflater, group);
        }

        if (mStatus == STATUS_EMPTY) {
            return new DefaultEmptyHolder(inflater, group);
        } else if (mStatus == STATUS_NETWORK_FAILURE) {
            RecyclerItemHolder holder = new RecyclerItemHolder(inflater.inflate(R.layout.layout_status_network_failure_default,
                    group, false));
            // Tapping the failure placeholder calls the failure-click listener only if one has
            // been set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnFailureClickListener != null) {
                        mOnFailureClickListener.onFailureClick();
                    }
                }
            });

            return holder;
        } else if (mStatus == STATUS_REFRESH) {
            return new RefreshHolder(inflater.inflate(R.layout.layout_status_refresh_default, group, false));
        }
        return null;
    }

    @Override
    public int getCount() {
        // Example: after notifyStatus(STATUS_NETWORK_FAILURE) with no items this returns 1; after
        // a successful load with items it returns 0.
        return mStatus == STATUS_NONE || mStatus == STATUS_SUCCESS ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mStatus;
    }

    public void notifyStatus(int status) {
        // Leaving the success state: drop the list's item decorations
        if (mStatus != status && mStatus == QHStatusCell.STATUS_SUCCESS && getItemDecorations() != null && getItemDecorations().size() != 0) {
            for (RecyclerView.ItemDecoration itemDecoration : getItemDecorations()) {
                mRecyclerView.removeItemDecoration(itemDecoration);
            }
        }

        // Example: notifyStatus(STATUS_SUCCESS) with getTotalCount() 0 sets STATUS_EMPTY, giving
        // one empty row; with 5 items it sets STATUS_SUCCESS, so getCount() becomes 0.
        if (status == QHStatusCell.STATUS_SUCCESS) {
            if (getTotalCount() == 0) {
                mStatus = STATUS_EMPTY;
                setFinish(false);
            } else {
                // Decorations are added back only when entering success from another state, so
                // repeated success calls do not add them to the RecyclerView twice.
                if (mStatus != STATUS_SUCCESS && getItemDecorations() != null && getItemDecorations().size() != 0) {
                    for (RecyclerView.ItemDecoration itemDecoration : getItemDecorations()) {
                        mRecyclerView.addItemDecoration(itemDecoration);
                    }
                }
                mStatus = STATUS_SUCCESS;
                setFinish(true);
            }
        } else {
            // Non-success statuses are applied only when there are no items; for example,
            // notifyStatus(STATUS_NETWORK_FAILURE) with 3 items leaves mStatus unchanged.
            if (getTotalCount() == 0) {
                // The page-refresh listener fires before mStatus is set, and only on a request
                // that is applied.
                if (status == STATUS_REFRESH && mOnPageRefreshListener != null) {
                    mOnPageRefreshListener.onPageRefresh();
                }
                mStatus = status;
                setFinish(false);
            }
        }
    }

    public interface OnPageRefreshListener {
        void onPageRefresh();
    }

    public interface OnFailureClickListener {
        void onFailureClick();
    }

    public static class RefreshHolder extends RecyclerItemHolder implements ViewHolderLifecycle {
        public RefreshHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onViewAttachedToWindow() {
        }

        @Override
        public void onViewDetachedFromWindow() {
        }
    }

    public static class DefaultEmptyHolder extends RecyclerItemHolder {
        /**
         * Set by bindView from the inflated empty layout.
         */
        public ImageView ivImg;

        public DefaultEmptyHolder(LayoutInflater inflater, ViewGroup group) {
            super(inflater.inflate(R.layout.layout_status_empty_default, group, false));
        }

        @Override
        protected void bindView() {
            ivImg = (ImageView) findViewById(R.id.iv_img);
        }
    }

}
