/*
 * Base adapter that adds a QHStatusCell placeholder row to a LinearRecyclerAdapter and passes
 * page-state changes on to it. The cell is registered through setStatusCell in the constructor.
 * Each notify method updates the cell and then calls notifyDataSetChanged.
 */
package com.zaltezo.consumermall.view.status;

import android.content.Context;

import com.dalmemex.combineview.v1.LinearRecyclerAdapter;

public abstract class QHRecyclerViewAdapter extends LinearRecyclerAdapter {
    private QHStatusCell statusCell = new QHStatusCell();

    public QHRecyclerViewAdapter(Context context) {
        super(context);
        setStatusCell(statusCell);
    }

    protected void addStatusViewCreator(int status,StatusHolderCreator creator){
        statusCell.addStatusViewCreator(status,creator);
    }

    public void beginPageRefresh(){
        if (getTotalCount() == 0){
            statusCell.notifyStatus(QHStatusCell.STATUS_REFRESH);
            notifyDataSetChanged();
        }
    }

    public void setOnPageRefreshListener(QHStatusCell.OnPageRefreshListener onPageRefreshListener) {
        statusCell.setOnPageRefreshListener(onPageRefreshListener);
    }

    /**
     * Failure, like refresh, is applied only while getTotalCount() is 0, so a failed later load
     * leaves existing items shown.
     */
    public void notifyFailure(){
        if (getTotalCount() == 0) {
            statusCell.notifyStatus(QHStatusCell.STATUS_NETWORK_FAILURE);
            notifyDataSetChanged();
        }
    }

    public void notifySuccess(){
        statusCell.notifyStatus(QHStatusCell.STATUS_SUCCESS);
        notifyDataSetChanged();
    }
}
