/*
 * Provides a list cell with its own QHStatusCell placeholder row, which it puts into the hosting
 * adapter when it is attached to a RecyclerView. The notify methods update that status cell and
 * then call notifyCenterDataSetChanged. Refresh and failure apply only while this cell's
 * getCount() is 0.
 */
package com.zaltezo.consumermall.view.status;

import android.support.v7.widget.RecyclerView;

import com.dalmemex.combineview.v1.LinearRecyclerAdapter;
import com.dalmemex.combineview.v1.RecyclerViewCell;

public abstract class SingleListCell<VH extends RecyclerView.ViewHolder> extends RecyclerViewCell<VH> {
    private QHStatusCell statusCell  = new QHStatusCell();
    public SingleListCell(){
        // Tapping the failure placeholder retries by requesting the refresh status, which also
        // fires any page-refresh listener.
        statusCell.setOnFailureClickListener(new QHStatusCell.OnFailureClickListener() {
            @Override
            public void onFailureClick() {
                statusCell.notifyStatus(QHStatusCell.STATUS_REFRESH);
            }
        });
    }


    protected void addStatusViewCreator(int status,StatusHolderCreator creator){
        statusCell.addStatusViewCreator(status,creator);
    }

    public void beginPageRefresh(){
        if (getCount() == 0){
            statusCell.notifyStatus(QHStatusCell.STATUS_REFRESH);
            notifyCenterDataSetChanged();
        }
    }

    public void notifyFailure(){
        if (getCount() == 0) {
            statusCell.notifyStatus(QHStatusCell.STATUS_NETWORK_FAILURE);
            notifyCenterDataSetChanged();
        }
    }

    public void notifySuccess(){
        statusCell.notifyStatus(QHStatusCell.STATUS_SUCCESS);
        notifyCenterDataSetChanged();
    }

    @Override
    protected void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The hosting adapter is cast to LinearRecyclerAdapter, so this cell works only inside
        // that adapter type.
        super.onAttachedToRecyclerView(recyclerView);
        ((LinearRecyclerAdapter) recyclerView.getAdapter()).setStatusCell(statusCell);
    }

    public void setOnPageRefreshListener(QHStatusCell.OnPageRefreshListener onPageRefreshListener) {
        statusCell.setOnPageRefreshListener(onPageRefreshListener);
    }
}
