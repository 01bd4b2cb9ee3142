/*
 * Ties a status cell and an optional load-more footer to one list adapter and turns load results
 * into the matching empty, failure, refresh or success state. The status cell is made in the
 * constructor. The footer exists only after openLoadMore, so every footer call checks for null and
 * footer setters used before it are dropped. For each page a caller runs prepare, loads, then
 * calls notifySuccess or one of the failure methods.
 */
package com.zaltezo.consumermall.view.refresh.v2;

import android.content.Context;
import android.support.annotation.CallSuper;

import com.dalmemex.combineview.v2.MixCellListAdapter;
import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.convention.OnLoadMoreFailureClickListener;
import com.zaltezo.consumermall.base.convention.OnLoadMoreListener;
import com.zaltezo.consumermall.base.convention.OnPageRefreshListener;
import com.zaltezo.consumermall.view.status.StatusHolderCreator;

public abstract class QHRecyclerViewAdapter extends MixCellListAdapter {
    private Context context;

    private QHStatusCell statusCell;
    private QHLoadMoreCell mLoadMoreCell;


    public QHRecyclerViewAdapter(Context context) {
        super(context);
        this.context = context;
        statusCell = new QHStatusCell();
        setStatusCell(statusCell);
    }

    protected void addStatusViewCreator(int status, StatusHolderCreator statusHolderCreator) {
        statusCell.addStatusViewCreator(status,statusHolderCreator);
    }


    /**
     * Shows the refresh state only for an empty list. In QHStatusCell the refresh status also
     * calls the page-refresh listener, so that listener must be set first.
     */
    public void beginPageRefresh() {
        //判断当前列表数是否为0，为0才能执行刷新动作
        if (getTotalCount() == 0) {
            statusCell.notifyStatus(Constant.VIEW_STATUS_REFRESH);
            notifyDataSetChanged();
        }
    }

    public void setOnPageRefreshListener(OnPageRefreshListener onPageRefreshListener) {
       statusCell.setOnPageRefreshListener(onPageRefreshListener);
    }





    /**
     * 数据刷新失败
     */
    @CallSuper
    public void notifyFailure() {
        // With rows already on screen, a failed refresh leaves the list untouched.
        if (getTotalCount() == 0) {
            statusCell.notifyStatus(Constant.VIEW_STATUS_NETWORK_FAILURE);
            notifyDataSetChanged();
        }
    }




    @CallSuper
    public void notifyLoadMoreFailure() {
        if (isLoadMoreEnable()) {
            mLoadMoreCell.notifyFailure();
        }
    }

    /**
     * With a footer, only an empty first page counts as empty; a later empty page goes to the
     * footer, which marks NO_MORE. The footer path skips notifyDataSetChanged because the footer
     * sends its own row notifications.
     */
    public final void notifySuccess() {
        if (mLoadMoreCell != null) {
            if (getPage() == QHLoadMoreCell.INIT_PAGE && getTotalCount() == 0) {
                statusCell.notifyStatus(Constant.VIEW_STATUS_EMPTY);
                setLoadMoreEnable(false);
                notifyDataSetChanged();
            } else {
                statusCell.notifyStatus(Constant.VIEW_STATUS_SUCCESS);
                mLoadMoreCell.notifySuccess();
            }
        } else {
            if (getTotalCount() == 0) {
                statusCell.notifyStatus(Constant.VIEW_STATUS_EMPTY);
            } else {
                statusCell.notifyStatus(Constant.VIEW_STATUS_SUCCESS);
            }
            notifyDataSetChanged();
        }
    }


    public final void notifyEmpty() {
        if (getTotalCount() == 0) {
            statusCell.notifyStatus(Constant.VIEW_STATUS_EMPTY);
            setLoadMoreEnable(false);
            notifyDataSetChanged();
        }
    }


    public void openLoadMore() {
        if (mLoadMoreCell == null) {
            mLoadMoreCell = new QHLoadMoreCell();
            setLoadMoreCell(mLoadMoreCell);

        }
    }

    public void setLoadMoreEnable(boolean enable) {
        if (mLoadMoreCell != null) {
            mLoadMoreCell.setEnable(enable);
        }
    }


    /**
     * Returns -1 when paging is off because openLoadMore was never called.
     */
    public int getPage() {
        if (mLoadMoreCell != null) {
            return mLoadMoreCell.getPage();
        } else {
            return -1;
        }
    }

    public void initPage() {
        if (mLoadMoreCell != null) {
            mLoadMoreCell.init();
        }
    }

    /**
     * Clears the status row and lets the footer record the current row count. Without a footer it
     * does nothing, not even the status reset.
     */
    public void prepare() {
        if (mLoadMoreCell !=null) {
            statusCell.notifyStatus(Constant.VIEW_STATUS_NONE);
            mLoadMoreCell.prepare();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        if (mLoadMoreCell !=null) {
            mLoadMoreCell.setOnLoadMoreListener(onLoadMoreListener);
        }
    }

    public void setOnLoadFailureClickListener(OnLoadMoreFailureClickListener onLoadFailureClickListener) {
        if (mLoadMoreCell != null) {
            mLoadMoreCell.setOnFailureClickListener(onLoadFailureClickListener);
        }
    }


}
