/*
 * Keeps the five child views of one goods row so an adapter can fill them directly. The
 * constructor hands the row view to the ViewHolder base, and bindView looks up each view by id.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmemex.combineview.common.ViewHolder;
import com.zaltezo.consumerstore.R;

/**
 * One goods row of an order (list_item_mine_order_goods) inside the order row's SimpleListView.
 * GoodsAdapter fills it.
 */
public class GoodsHolder extends ViewHolder {
    /**
     * These fields are public so the adapter can write to them, and they are null until bindView
     * has run.
     */
    public ImageView ivPicture;
    public TextView tvName;
    public TextView tvSpecification;
    public TextView tvPrice;
    public TextView tvQuantity;

    public GoodsHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindView() {
        ivPicture = findViewById(R.id.iv_picture);
        tvName = findViewById(R.id.tv_name);
        tvSpecification = findViewById(R.id.tv_specification);
        tvPrice = findViewById(R.id.tv_price);
        tvQuantity = findViewById(R.id.tv_quantity);
    }
}
