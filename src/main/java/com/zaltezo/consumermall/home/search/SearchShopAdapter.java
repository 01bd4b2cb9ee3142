/*
 * Accumulates shop rows for SearchShopActivity's load-more list and binds each row to the
 * item_shop layout. The mode given to the constructor is passed on to LoadMoreAdapter. Rows only
 * grow through addList, so each page appends to the earlier ones until the activity creates a new
 * adapter. Row clicks go to the listener set through setOnItemClickListener, which is read at
 * click time.
 */
package com.zaltezo.consumermall.home.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.model.remote.bean.ShopListBean;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.view.loadmorerecyclerview.CommonRcViewHolder;
import com.zaltezo.consumermall.view.loadmorerecyclerview.LoadMoreAdapter;
import com.zaltezo.consumerstore.R;

import java.util.ArrayList;
import java.util.List;

public class SearchShopAdapter extends LoadMoreAdapter {
    private List<ShopListBean.ListBean> list = new ArrayList<>();
    private SearchShopAdapter.OnShopItemClickListener onItemClick;

    public SearchShopAdapter(int mode) {
        super(mode);
    }

    /**
     * A null page adds nothing but still triggers a refresh notification.
     */
    public void addList(List<ShopListBean.ListBean> beanList) {
        if (beanList != null) {
            list.addAll(beanList);
        }
        notifyDataSetChanged();
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(list);
    }

    public ShopListBean.ListBean getItem(int position) {
        // There is no bounds check, so a position outside the list makes ArrayList.get throw.
        return list.get(position);
    }

    @Override
    public CommonRcViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new BidHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false));
    }

    @Override
    public void loadData(CommonRcViewHolder holder, int position) {
        // Binds only when the holder is a BidHolder and the position is inside the list. Any other
        // holder from the base class, or a position past the end, is left untouched.
        if (holder instanceof BidHolder && list != null && position < list.size()) {
            ((BidHolder) holder).bindData(list.get(position));
        }
    }

    @layoutId(R.layout.item_shop)
    public class BidHolder extends CommonRcViewHolder {
        private Context context;
        private ImageView iv_pic;
        private TextView tv_shop_name;
        private ImageView iv_icon;
        private TextView tv_sales_num;
        private TextView tv_collect_num;
        private TextView tv_location;

        public BidHolder(final View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            tv_collect_num = (TextView) itemView.findViewById(R.id.tv_collect_num);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_sales_num = (TextView) itemView.findViewById(R.id.tv_sales_num);
            // The shop name is shown in the view with id tv_invoice_no.
            tv_shop_name = (TextView) itemView.findViewById(R.id.tv_invoice_no);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }

        public void bindData(final ShopListBean.ListBean data) {
            if (data == null) {
                return;
            }
            tv_shop_name.setText(data.getName());
            // The count is shown only when it is non-null and not the literal text "null".
            // Otherwise the view is hidden, so a recycled row does not keep a previous shop's
            // count.
            if (data.getCollect_num() != null && !data.getCollect_num().equals("null")) {
                tv_collect_num.setText("人气:" + data.getCollect_num() + "");
                tv_collect_num.setVisibility(View.VISIBLE);
            } else {
                tv_collect_num.setVisibility(View.GONE);
            }
            if (data.getSale_num() != null && !data.getSale_num().equals("null")) {
                tv_sales_num.setText("销量：" + data.getSale_num() + "");
                tv_sales_num.setVisibility(View.VISIBLE);
            } else {
                tv_sales_num.setVisibility(View.GONE);
            }
            GlideHelper.loadImage(context, data.getLogo(), iv_pic);
            tv_location.setText(data.getLbs_location());
            GlideHelper.loadImage(context, data.getIcon(), iv_icon);
            // The handler reads onItemClick when the row is clicked, so a listener set after
            // binding still receives clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(data);
                    }
                }
            });
        }
    }

    public interface OnShopItemClickListener {
        void onItemClick(ShopListBean.ListBean itemData);
    }

    public void setOnItemClickListener(SearchShopAdapter.OnShopItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }


}
