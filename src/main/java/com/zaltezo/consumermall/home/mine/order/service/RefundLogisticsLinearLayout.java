/*
 * Builds a vertical timeline of shipment trace entries, inflating one row per entry in list order
 * and adding it to itself. The first row gets the first-point image, a top margin and the
 * highlight text colour. The last row has its connector line hidden, and a one-entry list gets
 * both treatments. A null or empty list shows a toast and leaves the layout with no rows.
 */
package com.zaltezo.consumermall.home.mine.order.service;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.model.remote.bean.LogisticsRefundBean;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

public class RefundLogisticsLinearLayout extends LinearLayout {
    private List<LogisticsRefundBean.ExpressTraceBean> list;

    public RefundLogisticsLinearLayout(Context context,List<LogisticsRefundBean.ExpressTraceBean> list) {
        super(context);
        setOrientation(VERTICAL);
        if (list==null||list.size() <= 0) {
            ToastUtil.showToast(getContext(), "暂无物流信息！");
            return;
        }
        this.list = list;
        initView(context);
    }

    private void initView(Context context) {
        for (int i = 0; i < list.size(); i++) {
            View view = View.inflate(context, R.layout.layout_logistics_item, null);
            ImageView point = (ImageView) view.findViewById(R.id.logistics_item_iv);
            TextView tvAddress = (TextView) view.findViewById(R.id.logistics_item_address);
            TextView tvTime = (TextView) view.findViewById(R.id.logistics_item_time);
            View line = view.findViewById(R.id.logistics_item_line);
            if (i == 0) {
                point.setImageResource(R.drawable.point_first);
                // The cast needs the point's parent in the row layout to be a LinearLayout; the
                // margin of 30 is in raw pixels, not scaled by density.
                LinearLayout.LayoutParams ivParams = (LayoutParams) point.getLayoutParams();
                ivParams.topMargin = 30;
                point.setLayoutParams(ivParams);
                tvAddress.setTextColor(Color.parseColor("#3ba7ef"));
                tvTime.setTextColor(Color.parseColor("#3ba7ef"));
            }
            // Hiding the line on the last row ends the timeline without a trailing connector.
            if (i == list.size() - 1) {
                line.setVisibility(GONE);
            }
            // Trace text is parsed as HTML, so markup in it is rendered rather than shown as text.
            tvAddress.setText(Html.fromHtml(list.get(i).getContext()));
            tvTime.setText(list.get(i).getTime());
            addView(view);
        }
    }
}
