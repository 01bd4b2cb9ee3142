/*
 * Abstract unit of content in the combined adapter: it supplies a count, view types, spans and
 * holders for its own slice of positions. Every position it sees, and every position passed to its
 * notify methods, is relative to the cell. The notify methods add the cell's start position before
 * forwarding to the adapter the cell was added to. Calls that need the adapter throw
 * IllegalStateException if the cell has not been added.
 */
package com.dalmemex.combineview.v1;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * 每个cell默认只有一种ItemViewType，除非你覆写getItemViewType
 * 如果cell不存在ViewHolder是完全重叠的请 使用 {@link StatusCell}
 * 每个Cell之间最好保存一份地址，提供给onBindViewHolder的同时不会重复的添加，这对于切换Cell是非常有用的。
 * @param <VH>
 */
@Deprecated
public abstract class RecyclerViewCell<VH extends RecyclerView.ViewHolder> {

    /**
     * Set by addCell and cleared by removeCell or removeAllCell.
     */
    LinearRecyclerAdapter mCenterAdapter;

    /**
     * Keeps addCell from delivering onAttachedToRecyclerView a second time.
     */
    boolean isAttachRecyclerView = false;

    /********************** adapter 相关的参数 **************************/
    /**
     * 这个Cell的count数量
     *
     * @return
     */
    public abstract  int getCount();

    /**
     * 需要注意每个itemViewType 都不要是重复的，不然cell position range会判断失败
     * @param position
     * @return 必须保证，相同的viewType能生成相同样式的ViewHolder
     */
    public int getItemViewType(int position){
        // With this default every item gets type 0, which the adapter encodes as the cell index
        // shifted left by 16.
        return 0;
    }

    /**
     * 对应的view能够占用的宽度
     * @param position
     * @param cellSpanSize
     * @return 如果小于0或者大于cellSpanSize 将会以0
     */
    protected int getSpan(int cellSpanSize,int position){
        // Defaults to a full row in a grid.
        return cellSpanSize;
    }


    protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent,
                                             int cellItemViewType);

    /**
     * 绑定的时候，position的位置会变化，这个位置是cell的位置，而不是centerAdapter的位置
     */
    protected abstract void onBindViewHolder( VH holder,int cellItemPosition);

    protected void onAttachedToRecyclerView(RecyclerView recyclerView){

    }
    protected void onDetachedFromRecyclerView(RecyclerView recyclerView){

    }



    /******************** 地址  ****************************/
    /**
     * 整个的centerAdapter 都会刷新。
     */
    public final void notifyCenterDataSetChanged() {
        check();
        mCenterAdapter.notifyDataSetChanged();
    }

    /**
     * notify 的position 都是指该cell 的position
     * 我们的position都是从cell中取出来的
     */
    public final void notifyItemChanged() {
        // Refreshes the whole cell, positions 0 to getCount()-1.
        notifyItemChangedRange(0,getCount());
    }


    public final void notifyItemChanged(int positionStart) {
        notifyItemChangedRange(positionStart,1);
    }

    public final void notifyItemChangedRange(int positionStart, int itemCount) {
        check();
        // Example: if earlier cells hold 10 items, cell position 2 becomes adapter position 12.
        mCenterAdapter.notifyItemRangeChanged(findStartAdapterPosition()+positionStart,itemCount);
    }

    public final void notifyItemInserted(int position) {
        notifyItemRangeInserted(position,1);
    }

    public final void notifyItemRangeInserted(int positionStart, int itemCount) {
        check();
        mCenterAdapter.notifyItemRangeInserted(findStartAdapterPosition()+positionStart,itemCount);
    }

    public final void notifyItemRemoved(int position) {
        notifyItemRangeRemoved(position,1);
    }

    public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
        check();
        mCenterAdapter.notifyItemRangeRemoved(findStartAdapterPosition()+positionStart,itemCount);
    }

    /**
     * cell 持有第一个item在adapter的position
     */
    private int findStartAdapterPosition(){
        // Gives -1 when the cell is empty or not in the adapter's list.
        return mCenterAdapter.findStartAdapterPosition(this);
    }

    /**
     *
     * @return  RecyclerView.NO_POSITION (-1) 找不到
     */
    public final int findCellPosition(){
        return findCellPosition(true);
    }

    /**
     *
     * @param rawIndex true返回在cellList中的下标，false返回跳过空Cell后的下标
     * @return
     */
    public final int findCellPosition(boolean rawIndex){
        check();
        return mCenterAdapter.findCellPosition(this,rawIndex);
    }

    private void check(){
        if(mCenterAdapter==null){
            throw new IllegalStateException(toString()+" don't attach adapter");
        }
    }
}
