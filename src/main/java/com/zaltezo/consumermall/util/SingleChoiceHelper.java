/*
 * Tracks which single list position is selected and tells the adapter or cell which rows to redraw
 * when it changes. The position starts at the constructor's default, which reset returns to, and
 * -1 means nothing is selected.
 */
package com.zaltezo.consumermall.util;

import android.support.v7.widget.RecyclerView;

import com.dalmemex.combineview.v1.RecyclerViewCell;

public class SingleChoiceHelper {
    public static final int INVALIDITY_POSITION = -1;
    private int selectPosition = INVALIDITY_POSITION;
    private final int defaultSelectedPosition;

    public SingleChoiceHelper(int defaultSelectedPosition) {
        this.defaultSelectedPosition = defaultSelectedPosition;
        this.selectPosition = defaultSelectedPosition;
    }

    public SingleChoiceHelper() {
        this(INVALIDITY_POSITION);
    }

    /**
     * An unchanged selection does nothing. From no selection, only the new row is refreshed.
     * Otherwise both rows are refreshed, e.g. moving from 2 to 5 notifies rows 2 and 5.
     */
    public void setSelectPosition(RecyclerView.Adapter adapter, int selectPosition) {
        if (selectPosition == this.selectPosition) {
            return;
        }

        if (this.selectPosition == INVALIDITY_POSITION) {
            this.selectPosition = selectPosition;
            adapter.notifyItemChanged(this.selectPosition);
        } else {
            int tempPosition = this.selectPosition;
            this.selectPosition = selectPosition;
            adapter.notifyItemChanged(tempPosition);
            adapter.notifyItemChanged(this.selectPosition);
        }
    }

    /**
     * Same rule as the adapter version, notifying a RecyclerViewCell instead.
     */
    public void setSelectPosition(RecyclerViewCell cell, int selectPosition) {
        if (selectPosition == this.selectPosition) {
            return;
        }

        if (this.selectPosition == INVALIDITY_POSITION) {
            this.selectPosition = selectPosition;
            cell.notifyItemChanged(this.selectPosition);
        } else {
            int tempPosition = this.selectPosition;
            this.selectPosition = selectPosition;
            cell.notifyItemChanged(tempPosition);
            cell.notifyItemChanged(this.selectPosition);
        }
    }

    /**
     * Sets the position without notifying, so the caller must refresh the rows.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    /**
     * Sends no notification either.
     */
    public void reset() {
        selectPosition = defaultSelectedPosition;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public boolean isSelected(int position) {
        return position == selectPosition;
    }

    public interface AdapterSelector {

        int getSelectedPosition();

        void setSelectedPosition(int position);
    }

}
