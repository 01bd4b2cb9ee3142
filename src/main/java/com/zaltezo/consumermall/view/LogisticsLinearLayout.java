/*
 * Builds a vertical timeline of logistics trace entries by inflating one layout_logistics_item row
 * for each ExpressTraceBean and adding the rows in list order. The rows are built only once, in
 * the constructor. A null or empty list shows a toast and leaves the layout with no children.
 */
package com.zaltezo.consumermall.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.model.remote.bean.LogisticsDetailBean;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

/**
 * 类描述：物流详情列表，以LinearLayout逐条加入物流节点
 */

public class LogisticsLinearLayout extends LinearLayout {

    private List<LogisticsDetailBean.ExpressTraceBean> list;

    public LogisticsLinearLayout(Context context, List<LogisticsDetailBean.ExpressTraceBean> list) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);    //设置布局为垂直布局 相当于 ListView

        // Returning here leaves the list field null and skips initView, so no rows are added.
        if(list == null || list.size() <= 0){
            ToastUtil.showToast(getContext(),"暂无物流信息！");
            return;
        }

        this.list = list;
        initView(context);
    }

    private void initView(Context context){
        for (int i = 0; i < list.size(); i++){
            View view = View.inflate(context, R.layout.layout_logistics_item, null);

            ImageView iv = (ImageView)view.findViewById(R.id.logistics_item_iv);
            TextView tvAddress = (TextView) view.findViewById(R.id.logistics_item_address);
            TextView tvTime = (TextView) view.findViewById(R.id.logistics_item_time);
            View viewLine = view.findViewById(R.id.logistics_item_line);

            // The first entry is highlighted with the point_first icon, a 30px top margin and blue
            // text.
            if (i == 0){
                iv.setImageResource(R.drawable.point_first);
                // The cast needs the icon's parent in the row layout to be a LinearLayout.
                LinearLayout.LayoutParams params = (LayoutParams) iv.getLayoutParams();
                params.topMargin = 30;    //单位是px
                iv.setLayoutParams(params);
                tvAddress.setTextColor(Color.parseColor("#3ba7ef"));    //设置颜色
                tvTime.setTextColor(Color.parseColor("#3ba7ef"));
            }
            // Hiding the connector on the last row stops the timeline below the final node. With
            // one entry, that row gets both the first-row styling and the hidden line.
            if (i == list.size() - 1){
                viewLine.setVisibility(GONE);    //最后一个item，隐藏Line
            }

            // The content is parsed as HTML, so markup in the trace text is rendered and not shown
            // as tags.
            tvAddress.setText(Html.fromHtml(list.get(i).getContext()));     //设置信息内容
            tvTime.setText(list.get(i).getTime());                            //设置信息时间

            this.addView(view);    //加入子item
        }
    }

}
