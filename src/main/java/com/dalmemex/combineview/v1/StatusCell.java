/*
 * Single view provider that the adapter shows instead of all cells while it is set and not
 * finished, supplying count, types, spans and holders. It reaches the adapter through the link set
 * by setStatusCell.
 */
package com.dalmemex.combineview.v1;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

@Deprecated
public abstract class StatusCell<VH extends RecyclerView.ViewHolder> {
    LinearRecyclerAdapter mCenterAdapter;
    /**
     * Read by the adapter's isStatusFinish; setStatusCell sets it to true.
     */
    boolean isFinish = false;

    protected RecyclerView mRecyclerView;

    /**
     * Only changes the mode; the caller must notify the adapter to redraw.
     */
    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public final int getTotalCount(){
        // Gives -1 when the cell is not registered with an adapter.
        return mCenterAdapter==null ? -1 : mCenterAdapter.getTotalCount();
    }

    protected List<RecyclerView.ItemDecoration> getItemDecorations(){
        return mCenterAdapter.getItemDecorations();
    }


    /**
     * 这个Cell的count数量
     *
     * @return
     */
    public abstract int getCount();

    /**
     * 需要注意每个itemViewType 都不要是重复的，不然cell position range会判断失败
     *
     * @param position
     * @return
     */
    public int getItemViewType(int position) {
        return 0;
    }


    public int getSpan(int cellSpanSize,int position){
        return cellSpanSize;
    }

    protected abstract RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
                                                                  ViewGroup parent, int viewType);

    protected abstract void onBindViewHolder(VH holder, int position);
}
