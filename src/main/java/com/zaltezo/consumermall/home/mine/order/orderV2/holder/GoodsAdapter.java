/*
 * Adapts an order's goods entries to a SimpleListView, inflating one goods row per entry. For each
 * entry it fills name, price, picture, specification text and quantity. The holders of this
 * package create it on every bind with the order's child list.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2.holder;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalmemex.combineview.SimpleListView;
import com.zaltezo.consumermall.home.mine.order.OrderListBean;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;
import java.util.Locale;

public class GoodsAdapter extends SimpleListView.Adapter<GoodsHolder> {
    private List<OrderListBean.ListBean.ChildBean> list;
    private LayoutInflater inflater;
    private Context context;

    public GoodsAdapter(Context context, List<OrderListBean.ListBean.ChildBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public GoodsHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout parameters declared in the item XML are not
        // applied.
        return new GoodsHolder(inflater.inflate(R.layout.list_item_mine_order_goods, null));
    }

    @Override
    public void onBindViewHolder(GoodsHolder holder, int position) {
        OrderListBean.ListBean.ChildBean bean = list.get(position);
        holder.tvName.setText(bean.getName());
        // The price is shown as returned, with a yen sign prefixed.
        holder.tvPrice.setText("¥" + bean.getPrice());
        GlideHelper.loadImage(context,bean.getGoods_img_url(),holder.ivPicture);
        //将规格参数的&nbsp字段替换成空格
        holder.tvSpecification.setText(Html.fromHtml(bean.getPvname().replace("&nbsp"," ")));
        // Formats the quantity with a fixed locale; quantity 2 becomes "x2".
        holder.tvQuantity.setText(String.format(Locale.CHINA, "x%s", bean.getQuantity()));
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(list);
    }
}
