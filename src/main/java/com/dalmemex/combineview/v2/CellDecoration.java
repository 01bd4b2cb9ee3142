package com.dalmemex.combineview.v2;

import android.support.v7.widget.RecyclerView;

/**
 * Decoration that knows its MixCellListAdapter; it gets the adapter only through
 * MixCellListAdapter.addItemDecoration.
 */
public class CellDecoration extends RecyclerView.ItemDecoration {

    MixCellListAdapter mAdapter;
}
