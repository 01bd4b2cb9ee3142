/*
 * Provides the single extra row that shows a list's overall state: no row for NONE and SUCCESS,
 * otherwise one row built for the current status. notifyStatus sets the status and switches the
 * cell on or off. It also takes the list's item decorations off while a status row is shown and
 * adds them again on SUCCESS. Views come first from creators registered per status, then from
 * built-in layouts.
 */
package com.zaltezo.consumermall.view.refresh.v2;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalmemex.combineview.common.ViewHolderLifecycle;
import com.dalmemex.combineview.v2.StatusCell;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.convention.OnPageRefreshListener;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.view.status.StatusHolderCreator;
import com.zaltezo.consumerstore.R;

public final class QHStatusCell extends StatusCell<RecyclerView.ViewHolder> {



    private int mStatus = Constant.VIEW_STATUS_NONE;

    /**
     * Set once decorations have been removed, so repeated non-success statuses do not remove them
     * again.
     */
    private boolean isRemoveDecorations = false;

    public void setOnPageRefreshListener(OnPageRefreshListener onPageRefreshListener) {
        mOnPageRefreshListener = onPageRefreshListener;
    }

    private OnPageRefreshListener mOnPageRefreshListener;


    private SparseArray<StatusHolderCreator> statusCreatorArray;


    /**
     * A null creator is ignored, and a second creator for the same status replaces the first.
     */
    public void addStatusViewCreator(int status,StatusHolderCreator statusHolderCreator) {
        if (statusHolderCreator == null) {
            return;
        }
        if (statusCreatorArray == null) {
            statusCreatorArray = new SparseArray<>();
        }
        statusCreatorArray.put(status,statusHolderCreator);
    }

    /**
     * Builds from mStatus rather than viewType; the two match because getItemViewType returns
     * mStatus. Statuses with neither a creator nor a default view yield null.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        //优先使用外部状态创建器
        if (statusCreatorArray != null && statusCreatorArray.get(mStatus) != null) {
            return statusCreatorArray.get(mStatus).createStatusHolder(inflater,parent);
        }
        //使用默认状态视图
        if (mStatus == Constant.VIEW_STATUS_EMPTY) {
            DefaultEmptyHolder defaultEmptyHolder =  new DefaultEmptyHolder(inflater,parent);
            defaultEmptyHolder.ivImg.setImageResource(R.drawable.ic_empty_default);

            return defaultEmptyHolder;
        } else if (mStatus ==Constant.VIEW_STATUS_NETWORK_FAILURE) {
            return   new RecyclerItemHolder(inflater.inflate(R.layout.layout_status_network_failure_default, parent, false));
        } else if (mStatus ==Constant.VIEW_STATUS_REFRESH) {
            return new RefreshHolder(inflater.inflate(R.layout.layout_status_refresh_default, parent, false));
        }


        return null;
    }


    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Zero rows for NONE and SUCCESS, one for every other status; e.g. EMPTY gives one row holding
     * the empty view.
     */
    @Override
    public int getCount() {
        if (mStatus == Constant.VIEW_STATUS_NONE || mStatus == Constant.VIEW_STATUS_SUCCESS) {
            return 0;
        }
        return 1;
    }

    /**
     * Using the status as the view type keeps holders built for one status from being reused for
     * another.
     */
    @Override
    public int getItemViewType(int position) {
        return mStatus;
    }


    public int getStatus() {
        return mStatus;
    }

    /**
     * SUCCESS disables the cell and, only when the status actually changes, adds each decoration
     * from getItemDecorations. Every other status enables the cell unless it is NONE and removes
     * the decorations once. REFRESH also calls the page-refresh listener.
     */
    public void notifyStatus(int status) {
        if (status == Constant.VIEW_STATUS_SUCCESS) {
            if (mStatus != status) {
                if (getItemDecorations() != null && getItemDecorations().size() !=0) {
                    for (RecyclerView.ItemDecoration itemDecoration : getItemDecorations()) {
                        addItemDecoration(itemDecoration);
                    }
                    isRemoveDecorations =false;
                }
            }
            mStatus = status;
            setEnable(false);
        } else {
            mStatus = status;
            if (mStatus==Constant.VIEW_STATUS_NONE) {
                setEnable(false);
            } else {
                setEnable(true);
            }

            if (!isRemoveDecorations && getItemDecorations()!=null &&  getItemDecorations().size() !=0) {
                for (RecyclerView.ItemDecoration itemDecoration : getItemDecorations()) {
                    removeItemDecoration(itemDecoration);
                }
                isRemoveDecorations = true;
            }

            if (status == Constant.VIEW_STATUS_REFRESH && mOnPageRefreshListener != null) {
                mOnPageRefreshListener.onPageRefresh();
            }
        }
    }


    /**
     * Holder for the default refresh view; bindView looks up its progress bar and the lifecycle
     * hooks do nothing.
     */
    @layoutId(R.layout.layout_status_refresh_default)
    static public class RefreshHolder extends RecyclerItemHolder implements ViewHolderLifecycle {
        private ProgressBar mProgress;

        public RefreshHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            mProgress = (ProgressBar) findViewById(com.xiaoneng.xnchatui.R.id.progressBar);
        }


        @Override
        public void onViewAttachedToWindow() {

        }

        @Override
        public void onViewDetachedFromWindow() {

        }
    }


    /**
     * Default empty view. bindView fills ivImg, and onCreateViewHolder sets its image right after
     * construction.
     */
    @layoutId(R.layout.layout_status_empty_default)
    static public class DefaultEmptyHolder extends RecyclerItemHolder {
        public ImageView ivImg;
        public DefaultEmptyHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.layout_status_empty_default, parent, false));
        }

        @Override
        protected void bindView() {
            ivImg = (ImageView) findViewById(R.id.iv_img);
        }
    }




}
