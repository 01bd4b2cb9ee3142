/*
 * Spaces RecyclerView items by giving every item a 10dp top offset and giving the last adapter
 * item a 10dp bottom offset as well, so the list also ends with a gap.
 */
package com.zaltezo.consumermall.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmemex.combineview.v1.CellDecoration;
import com.zaltezo.consumermall.util.DisplayUtil;

/** 线性列表分割线
 * 条目间间隔 10dp，最后一条带有底部间隔
 */

public class LinearItemDecoration extends CellDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        Context context = parent.getContext();
        // With 5 items, position 4 gets 10dp above and below, while positions 0 to 3 get only 10dp
        // above, so neighbours end up 10dp apart.
        if (position == parent.getAdapter().getItemCount() - 1) {
            //最后一条带底部间隔
            outRect.set(0, DisplayUtil.dip2px(context,10), 0, DisplayUtil.dip2px(context,10));
        } else {
            //非最后一条，底部间隔为0
            outRect.set(0, DisplayUtil.dip2px(context,10), 0, 0);
        }
    }

}
