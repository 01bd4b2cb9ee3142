/*
 * Adapter that hosts a single AddEvaluationListCell. updateSource forwards the order's product
 * children to the cell and remembers the order id, then reports success. getOrderId and
 * getParamList feed the submit request: the cell's live parameters are serialized to JSON on each
 * call. A vertical linear layout stacked from the end, plus a decoration that spaces the rows, is
 * installed at construction.
 */
package com.zaltezo.consumermall.home.mine.order.evaluation.add;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.home.mine.order.evaluation.OrderDetailBean;
import com.zaltezo.consumermall.view.status.QHRecyclerViewAdapter;
import com.zaltezo.consumerstore.R;

class AddEvaluationListAdapter extends QHRecyclerViewAdapter
        implements DataSourceUpdater<OrderDetailBean> {

    private String orderId;
    private AddEvaluationListCell mListCell = new AddEvaluationListCell();
    public AddEvaluationListAdapter(Context context) {
        super(context);
        addCell(mListCell);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // With stackFromEnd the items are laid out from the bottom of the view, so a list shorter
        // than the screen sits at its bottom edge.
        manager.setStackFromEnd(true);
        setLayoutManager(manager);
        addItemDecoration(new ItemDecoration());
    }

    @Override
    public void updateSource(OrderDetailBean source) {
        // Cleared first so that a null source leaves no stale id: updateSource(null) gives the
        // cell a null list, leaves orderId null and the cell counts zero rows.
        orderId = null;
        mListCell.updateSource((source != null) ? source.getChild() : null);
        if(source != null){
            orderId = source.getId();
        }
        // Called only after both the cell data and orderId are replaced, so the redraw sees a
        // consistent pair.
        notifySuccess();
    }

    public String getParamList() {
        // Field names come from @SerializedName, for example goods_id "7", order_products_id "12"
        // and typed text "good" give [{"goods_id":"7","order_products_id":"12","content":"good"}].
        return new Gson().toJson(mListCell.getParamList());
    }

    public String getOrderId() {
        return orderId;
    }

    private class ItemDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first row gets one divider height above and below it, and every other row only
            // below, so the list opens with a divider and each gap between rows is exactly one
            // divider tall; NO_POSITION (-1) takes the else branch.
            int position = parent.getChildAdapterPosition(view);
            Context context = parent.getContext();
            if(position == 0){
                outRect.set(
                        0,
                        context.getResources().getDimensionPixelSize(R.dimen.divider_height_primary),
                        0,
                        context.getResources().getDimensionPixelSize(R.dimen.divider_height_primary)
                );
            }else {
                outRect.set(
                        0,
                        0,
                        0,
                        context.getResources().getDimensionPixelSize(R.dimen.divider_height_primary)
                );
            }
        }
    }
}
