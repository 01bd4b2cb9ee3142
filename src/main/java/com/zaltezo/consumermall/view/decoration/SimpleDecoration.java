package com.zaltezo.consumermall.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmemex.combineview.v2.MixCellListAdapter;

/**
 * 类描述：线性列表的简单间隔，条目之间留 10dp 空白
 * <p>
 * Only data rows get the gap. With a MixCellListAdapter the rows after its cells' items (the
 * load-more footer) and the status rows get none.
 */
public class SimpleDecoration extends RecyclerView.ItemDecoration {
    private static final int SPACE = 10; //dp

    private final boolean includeEdge;

    /**
     * @param includeEdge true 时第一条上方和最后一条下方也留间隔；false 时只在条目之间留间隔
     */
    public SimpleDecoration(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        if (adapter instanceof MixCellListAdapter) {
            // getTotalCount counts the cells' items only, without the status and footer rows;
            // while a status row is showing, getItemCount is the status row count instead.
            int dataCount = ((MixCellListAdapter) adapter).getTotalCount();
            if (dataCount == 0 || itemCount < dataCount) {
                return;
            }
            itemCount = dataCount;
        }
        if (position >= itemCount) {
            return;
        }
        int space = Math.round(SPACE * view.getResources().getDisplayMetrics().density);
        if (position > 0 || includeEdge) {
            outRect.top = space;
        }
        if (position == itemCount - 1 && includeEdge) {
            outRect.bottom = space;
        }
    }
}
