/*
 * Base for item decorations that need to know which cell an adapter position belongs to. Each
 * lookup asks the adapter for the combined view type, takes the cell index from it, and answers
 * -1, or a count of 0, while a status cell is still showing.
 */
package com.dalmemex.combineview.v1;

import android.support.v7.widget.RecyclerView;

@Deprecated
public class CellDecoration extends RecyclerView.ItemDecoration{

    /**
     * Set by LinearRecyclerAdapter.addItemDecoration; every lookup below dereferences it, so none
     * may run before the decoration is added there.
     */
    LinearRecyclerAdapter mAdapter;

    /**
     * 该方法需要在adapter 进行赋值{@link #mAdapter}之后调用，状态未结束时返回-1
     * @param adapterPosition
     * @return
     */
    public final int findCellPosition(int adapterPosition){
        if(mAdapter.isStatusFinish()){
            int cellViewType = mAdapter.getItemViewType(adapterPosition);
            return mAdapter.findCellPositionByViewType(cellViewType);
        }else {
            return -1;
        }

    }

    /**
     * 查找类别的item位置
     * @param adapterPosition
     * @return
     */
    public final int findCellItemPosition(int adapterPosition){
        int  cellPosition =findCellPosition(adapterPosition);
        if(cellPosition!=-1){
            return mAdapter.findCellItemPosition(cellPosition,adapterPosition);
        }else {
            return -1;
        }
    }


    /**
     * Example: with cell counts [2,5], position 4 lies in cell 1, so this gives 5.
     */
    public final int getCellHasCount(int adapterPosition){
        int  cellPosition =findCellPosition(adapterPosition);

        return cellPosition==-1? 0 :mAdapter.getCellAt(cellPosition).getCount();
    }


    /**
     * Same encoding as LinearRecyclerAdapter.getItemViewType. Cell 2 with type 3 gives 131075;
     * type -3 gives -(131072+3) = -131075.
     */
    public static int generateViewType(int cellPosition, int cellItemViewType) {
        if(cellItemViewType<0){
            return -((cellPosition<<16)-cellItemViewType);
        }else{
            return (cellPosition<<16)+cellItemViewType;
        }
    }
}
