/*
 * Provides a status cell with a single optional row whose holder always comes from a creator
 * registered per status code. notifyStatus switches the current status, getCount shows one row for
 * any status except STATUS_NONE, and getItemViewType reports the status as the view type. Binding
 * does nothing, since the row holds no data.
 */
package com.zaltezo.consumermall.view.status;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalmemex.combineview.v1.RecyclerViewCell;

public class StatusCell extends RecyclerViewCell<RecyclerView.ViewHolder> {
    public static final int STATUS_NONE = 10000;
    public static final int STATUS_EMPTY = 10001;

    private SparseArray<StatusHolderCreator> statusCreatorArray;
    private int mStatus = STATUS_NONE;

    public StatusCell() {
    }


    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group, int viewType) {
        // Without a creator for mStatus no holder is built; notifyStatus normally prevents that by
        // refusing statuses that have no creator.
        if (statusCreatorArray != null && statusCreatorArray.get(mStatus) != null) {
            RecyclerView.ViewHolder holder = statusCreatorArray.get(mStatus).createStatusHolder(inflater, group);
            holder.setIsRecyclable(true);
            return holder;
        }
        return null;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }


    @Override
    public int getItemViewType(int position) {
        return mStatus;
    }

    @Override
    public int getCount() {
        // Example: after notifyStatus(STATUS_EMPTY) with a creator registered for it, this returns
        // 1; without that creator the status stays unchanged.
        return mStatus == STATUS_NONE ? 0 : 1;
    }

    // Switches to none, or to a status that has a registered creator
    public void notifyStatus(int status) {
        if (status == STATUS_NONE || (statusCreatorArray != null && statusCreatorArray.get(status) != null)) {
            mStatus = status;
        }
    }

    public void addStatusViewCreator(int status, StatusHolderCreator creator) {
        if (creator == null) {
            return;
        }

        if (statusCreatorArray == null) {
            statusCreatorArray = new SparseArray<>();
        }
        statusCreatorArray.put(status, creator);
    }
}
