/*
 * Joins an ordered list of cells into one RecyclerView adapter, or shows a single status cell in
 * their place until that cell is marked finished. Adapter positions run through the cells in list
 * order, each taking getCount() slots, so position lookups sum the counts of earlier cells.
 * getItemViewType packs the cell index above bit 16 and the cell's own type below it.
 * onCreateViewHolder, onBindViewHolder and the grid span lookup decode that value to route each
 * call to the right cell with a cell-relative position. A layout manager and decorations given
 * before attachment are held and applied in onAttachedToRecyclerView.
 */
package com.dalmemex.combineview.v1;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalmemex.combineview.common.ViewHolderLifecycle;
import com.dalmemex.combineview.v2.LoadingMoreCell;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class LinearRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "LinearRecyclerAdapter";

    /**
     * Only gates the Log.d calls.
     */
    private boolean isDebug = false;

    /**
     * Set while attached and null otherwise; addCell and addItemDecoration use it to act at once
     * when already attached.
     */
    private RecyclerView mRecyclerView;


    /**
     * Kept so it can be applied when the adapter is attached later.
     */
    private RecyclerView.LayoutManager mLayoutManager;

    private LoadingMoreCell loadingMoreCell;

    /**
     * Created lazily by addItemDecoration, and kept after detach so a later attach adds the
     * decorations again.
     */
    private List<RecyclerView.ItemDecoration> mItemDecorations;

    private List<RecyclerViewCell> cellList = new ArrayList<>();

    /**
     * When present and not finished, it replaces all cells: count, types, holders and spans come
     * from it.
     */
    private StatusCell statusCell;

    private LayoutInflater mInflater;

    public LinearRecyclerAdapter(Context context){
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The previous status cell is marked finished and unlinked. The new one also starts finished,
     * so the cells stay visible until its setFinish(false) is called. Passing null leaves the old
     * one in the field, finished, so the cells are shown.
     */
    public void setStatusCell(StatusCell statusCell) {
        if (this.statusCell != null) {
            this.statusCell.setFinish(true);
            this.statusCell.mCenterAdapter = null;
            this.statusCell.mRecyclerView = null;
        }

        if (statusCell != null) {
            this.statusCell = statusCell;
            this.statusCell.setFinish(true);
            this.statusCell.mCenterAdapter = this;
            this.statusCell.mRecyclerView = mRecyclerView;
        }
    }


    public void addCell(@NonNull RecyclerViewCell cell){
        addCell(cell,-1);
    }

    /**
     * 添加一个Cell，position小于0时添加到末尾。添加后需要自行通知刷新。
     * @param cell
     */
    public void addCell(@NonNull RecyclerViewCell cell ,int position){
        // Sends no notification, so callers must refresh. A cell that is already attached is not
        // attached again.
        if(position<0){
            cellList.add(cell);
        }else {
            cellList.add(position,cell);
        }

        if(mRecyclerView!=null){
            if(!cell.isAttachRecyclerView){
                cell.onAttachedToRecyclerView(mRecyclerView);
                cell.isAttachRecyclerView=true;
            }
        }
        cell.mCenterAdapter =this;
    }

    public RecyclerViewCell getCellAt(int position){
        return cellList.get(position);
    }

    /**
     * Only a cell that was actually in the list gets the detach callback and loses its adapter
     * link.
     */
    public void removeCell(RecyclerViewCell cell){

        if(cellList.remove(cell)){
            cell.onDetachedFromRecyclerView(mRecyclerView);
            cell.mCenterAdapter = null;
            cell.isAttachRecyclerView = false;
        }
    }


    public void removeAllCell(){
        for(RecyclerViewCell cell : cellList){
            cell.onDetachedFromRecyclerView(mRecyclerView);
            cell.mCenterAdapter = null;
            cell.isAttachRecyclerView = false;
        }
        // A fresh list replaces the old one after every cell has been detached; no notification is
        // sent.
        cellList = new ArrayList<>();
    }

    /**
     * 返回cell的position下标和删除空data的cell{@link RecyclerViewCell#getCount()}后的下标是不一样的
     * 返回的是cell在cellList中的真实下标
     * @param cell
     * @return
     */
    public int cellIndexOf(RecyclerViewCell cell){
        return cellList.indexOf(cell);
    }
    /**
     * 返回cell在cellList中的下标
     * @param cell
     * @return -1不在列表中或者cell为空
     */
    public int findCellPosition(RecyclerViewCell cell) {
        return findCellPosition(cell, true);
    }

    /**
     * @param cell
     * @param rawIndex true返回在cellList中的下标，false返回跳过空Cell后的下标
     * @return
     */
    public int findCellPosition(RecyclerViewCell cell, boolean rawIndex) {
        int indexOf = cellIndexOf(cell);

        // An empty cell yields -1 even though it is in the list, since it occupies no adapter
        // positions.
        if(indexOf==-1 || cell.getCount()==0)
            return -1;

        if (rawIndex) {
            return indexOf;
        }

        // Counts non-empty cells up to and including this one: counts [2,0,4] give 1 for the third
        // cell, against a raw index of 2.
        int index = -1;
        for (int i = 0; i < indexOf + 1; i++) {
            if (cellList.get(i).getCount() != 0) {
                index++;
            }
        }
        return index;
    }

    /**
     *查找Cell中第一个item的position
     * return -1 取不到值
     */
    int findStartAdapterPosition(RecyclerViewCell cell){
        int index = cellList.indexOf(cell);

        if(index==-1 || cell.getCount()<=0)
            return -1;

        // Sum of the earlier counts: with counts [2,0,4] the third cell starts at adapter position
        // 2.
        int itemStartPosition = 0;
        for (int i=0; i<index; i++) {
            itemStartPosition += cellList.get(i).getCount();
        }
        return itemStartPosition;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(isDebug)
        Log.d(LinearRecyclerAdapter.TAG,"center onCreateViewHolder "+isStatusFinish()+viewType);

        if(!isStatusFinish()){
            if(isDebug)
            Log.d(LinearRecyclerAdapter.TAG,"status onCreateViewHolder");

            return statusCell.onCreateViewHolder(mInflater,parent,viewType);
        }else {

            // In cell mode at least one cell must exist to create a holder.
            if(cellList==null||cellList.size()==0)
                throw new IllegalStateException("没有可用个视图");

            // 高16位为cell下标，低16位为cell内的viewType
            int index = findCellPositionByViewType(viewType);
            // The low 16 bits give back the cell's own type, and the sign is restored from the
            // combined value: -131075 gives cell 2 and type -3.
            viewType = viewType>0? viewType & 0x0000FFFF : -(Math.abs(viewType) & 0x0000FFFF);
            return cellList.get(index).onCreateViewHolder(mInflater,parent,viewType);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(isDebug)
        Log.d(LinearRecyclerAdapter.TAG,"center onBindViewHolder "+isStatusFinish()+position);

        if(!isStatusFinish()){
            statusCell.onBindViewHolder(holder,position);

        }else {

            // The cell index comes from re-encoding the position's view type; the position is then
            // made cell-relative before binding.
            int cellIndex = findCellPositionByViewType(getItemViewType(position));

            cellList.get(cellIndex).onBindViewHolder(holder,findCellItemPosition(cellIndex,position));
        }
    }



    public void addItemDecoration(RecyclerView.ItemDecoration decoration){
        if(mItemDecorations==null){
            mItemDecorations = new ArrayList<>();
        }
        // Decorations of this type get a link to this adapter so their position lookups work.
        if(decoration instanceof CellDecoration){
            ((CellDecoration)decoration).mAdapter =this;
        }
        mItemDecorations.add(decoration);
        if(mRecyclerView!=null){
            mRecyclerView.addItemDecoration(decoration);
        }
    }



    public void setLayoutManager(@NonNull RecyclerView.LayoutManager layoutManager){
        this.mLayoutManager = layoutManager;

        // Only grid layouts get a span lookup; it asks the status cell, or the owning cell with a
        // cell-relative position, for the span.
        if(mLayoutManager instanceof GridLayoutManager){
            ((GridLayoutManager)mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if(!isStatusFinish()){
                        return statusCell.getSpan(((GridLayoutManager)mLayoutManager).getSpanCount(),position);
                    }else {
                        // With no cells, a span of 0 is returned.
                        if(cellList==null||cellList.size()==0)
                            return 0;

                        int spanCount = ((GridLayoutManager)mLayoutManager).getSpanCount();
                        int cellIndex = findCellPositionByViewType(getItemViewType(position));
                        int span = cellList.get(cellIndex).getSpan(spanCount,findCellItemPosition(cellIndex,position));

                        // A cell span below 0 or above the grid's span count is replaced with 0.
                        if(span<0){
                            span = 0;
                        }else if(span>spanCount){
                            span = 0;
                        }
                        return span;
                    }
                }

            });
        }

        if(mRecyclerView!=null){
            mRecyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);


        mRecyclerView = recyclerView;



        // A manager set earlier wins. Otherwise the RecyclerView's own manager is adopted through
        // setLayoutManager, so a grid still gets the span lookup.
        if(mLayoutManager!=null){
            mRecyclerView.setLayoutManager(mLayoutManager);
        }else {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if(manager!=null){
                setLayoutManager(manager);
            }
        }


        // Decorations added before attachment are applied now.
        if(mItemDecorations!=null && mItemDecorations.size()!=0){
            for(RecyclerView.ItemDecoration itemDecoration : mItemDecorations){
                mRecyclerView.addItemDecoration(itemDecoration);
            }
        }



        if(statusCell!=null){
            statusCell.mRecyclerView = mRecyclerView;
        }
        // Every cell gets the attach callback, and the flag stops addCell from repeating it.
        for(RecyclerViewCell cell : cellList){
            cell.onAttachedToRecyclerView(recyclerView);
            cell.isAttachRecyclerView = true;
        }
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        for(RecyclerViewCell cell : cellList){
            cell.onDetachedFromRecyclerView(recyclerView);
            cell.isAttachRecyclerView = false;
        }
        // Decorations are removed from the view but kept in the list.
        if(mItemDecorations!=null){
            for(RecyclerView.ItemDecoration itemDecoration : mItemDecorations){
                recyclerView.removeItemDecoration(itemDecoration);
            }
        }
        mRecyclerView=null;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Holders implementing ViewHolderLifecycle receive window attach and detach events.
        if(holder instanceof ViewHolderLifecycle){
            ((ViewHolderLifecycle)holder).onViewAttachedToWindow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if(holder instanceof ViewHolderLifecycle){
            ((ViewHolderLifecycle)holder).onViewDetachedFromWindow();
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    List<RecyclerView.ItemDecoration> getItemDecorations(){
        return mItemDecorations;
    }


    /**
     * With no status cell the adapter is always in cell mode.
     */
    boolean isStatusFinish(){
        if(statusCell==null){
            return true;
        }
        return statusCell.isFinish;
    }


    @Override
    public final int getItemCount() {
        // While the status cell is shown, only its count matters.
        if(!isStatusFinish()){
            return statusCell.getCount();
        }

        int count = 0;
        for(int i=0;i<cellList.size();i++){
            count +=cellList.get(i).getCount();
        }

        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        if(!isStatusFinish()){
            // Status types use the special encoding below, not the cell-index one.
            return generateSpecialViewType(1,statusCell.getItemViewType(position));
        }else {
            if(isDebug)
            Log.d(LinearRecyclerAdapter.TAG,"NO STATUS");

            int count = 0;

            for(int i=0;i<cellList.size();i++){

                count +=cellList.get(i).getCount();

                if(position < count){
                    RecyclerViewCell cell = cellList.get(i);
                    // Offset from the cell's start. With counts [3,5], position 4 ends the loop at
                    // i=1 with count 8, giving (4-3)%5 = 1; the offset is already below the cell's
                    // count, so the modulo leaves it unchanged.
                    int searchPosition = (position-(count-cell.getCount())) % cell.getCount();
                    int cellItemViewType = cell.getItemViewType(searchPosition);

                    // Cell index above bit 16, cell type below; a negative type negates the sum
                    // of index and its magnitude. Cell types must fit in 16 bits, or they spill into the index.
                    if(cellItemViewType<0){
                        cellItemViewType = -((i<<16)-cellItemViewType);
                    }else{
                        cellItemViewType = (i<<16)+cellItemViewType;
                    }
                    return cellItemViewType;
                }
            }

            // Positions past the total count get -1.
            return -1;
        }
    }


    /**
     * Same sum as getItemCount in cell mode, but taken regardless of the status cell;
     * StatusCell.getTotalCount relies on it.
     */
    public int getTotalCount(){
        int count = 0;
        for(int i=0;i<cellList.size();i++){
            count +=cellList.get(i).getCount();
        }

        return count;
    }



    /**
     * A shift of the absolute value gives the index for both signs: 131075 and -131075 both give 2.
     */
    int findCellPositionByViewType(int viewType){
        return Math.abs(viewType) >> 16;
    }

    /**
     * 查找cell中item的位置。
     * 注意点。Cell Item位置的计算方式和正常计算位置是一样的 ，比如正常的cell 就是 起位置是0
     *      说明cell中的内容item 是第一个，但是cellPosition就不一样。比如前面一个cell有10个，那在adapter的位置就是10在cell的位置就是0
     */
    int findCellItemPosition(int cellPosition,int globalItemPosition){
        // Example: with counts [10,4], cell 1 and global position 12 give 12-10 = 2.
        int count = 0;
        for(int i=0;i<cellPosition;i++){
            count +=cellList.get(i).getCount();
        }
        return globalItemPosition - count;
    }

    /**
     * Shifts status left by |type|+15 and negates the result for negative types: type 0 gives
     * 32768, type 2 gives 131072, and type -1 gives -65536.
     */
    private int generateSpecialViewType(int status,int cellItemViewType) {
        if(cellItemViewType<0){
            return -((status<<(Math.abs(cellItemViewType)+15)));
        }else{
            return status<<(Math.abs(cellItemViewType)+15);
        }
    }
}
