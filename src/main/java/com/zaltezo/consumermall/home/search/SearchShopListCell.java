/*
 * Shop list cell for a status-aware single list. It registers an empty-state view with a no-shop
 * image, renders rows from the latest ShopListBean given to updateSource, and reports row clicks
 * by position. updateSource replaces the whole list and then calls notifySuccess. notifyFailure
 * and forcePageRefresh both drop the list before calling into the base class, so getCount reads 0
 * at that point.
 */
package com.zaltezo.consumermall.home.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.model.remote.bean.ShopListBean;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumermall.view.status.SingleListCell;
import com.zaltezo.consumermall.view.status.StatusHolderCreator;
import com.zaltezo.consumerstore.R;

import java.util.List;

public class SearchShopListCell extends SingleListCell<SearchShopListCell.BidHolder> implements DataSourceUpdater<ShopListBean> {
    private List<ShopListBean.ListBean> source;
    private OnItemClickListener onItemClick;

    public SearchShopListCell() {
        // The empty state reuses QHStatusCell's default empty holder and only swaps its image for
        // ic_no_shop.
        addStatusViewCreator(QHStatusCell.STATUS_EMPTY, new StatusHolderCreator() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder createStatusHolder(LayoutInflater inflater, ViewGroup parent) {
                QHStatusCell.DefaultEmptyHolder holder = new QHStatusCell.DefaultEmptyHolder(inflater, parent);
                holder.ivImg.setImageResource(R.drawable.ic_no_shop);
                return holder;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    protected BidHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        return new BidHolder(layoutInflater.inflate(R.layout.item_shop, parent, false));
    }

    @Override
    protected void onBindViewHolder(BidHolder viewHolder, final int position) {
        viewHolder.bindData(getItem(position));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    // The position is captured when the row is bound, and the listener receives
                    // that index rather than the item.
                    onItemClick.onItemClick(position);
                }
            }
        });
    }

    public ShopListBean.ListBean getItem(int position) {
        // Returns null while no source is set. Otherwise it indexes the current list directly.
        return source != null ? source.get(position) : null;
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(source);
    }

    @Override
    public void notifyFailure() {
        // The list is cleared first, so the failure state is shown with a count of 0.
        source = null;
        super.notifyFailure();
    }

    public void forcePageRefresh() {
        // The list is cleared before the refresh starts, so old rows are not counted while the new
        // page loads.
        source = null;
        beginPageRefresh();
    }

    @layoutId(R.layout.item_shop)
    static class BidHolder extends RecyclerItemHolder implements DataViewBinder<ShopListBean.ListBean> {
        private Context context;
        private ImageView iv_pic;
        private TextView tv_shop_name;
        private TextView tv_sales_num;
        private TextView tv_collect_num;
        private TextView tv_location;
        private ImageView iv_icon;

        public BidHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
        }

        @Override
        protected void bindView() {
            // Unlike the adapter's holder, this one looks up its views in bindView, an override of
            // RecyclerItemHolder, rather than in the constructor.
            tv_collect_num = (TextView) findViewById(R.id.tv_collect_num);
            iv_pic = (ImageView) findViewById(R.id.iv_pic);
            tv_sales_num = (TextView) findViewById(R.id.tv_sales_num);
            tv_shop_name = (TextView) findViewById(R.id.tv_invoice_no);
            tv_location = (TextView) findViewById(R.id.tv_location);
            iv_icon = (ImageView) findViewById(R.id.iv_icon);
        }

        @Override
        public void bindData(final ShopListBean.ListBean data) {
            tv_shop_name.setText(data.getName());
            // The popularity and sales counts are shown only when present and not the literal text
            // "null"; otherwise they are hidden.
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
        }
    }

    @Override
    public void updateSource(ShopListBean source) {
        // A null bean clears the list, making the count 0. notifySuccess is still called in both
        // cases.
        if (source != null)
            this.source = source.getList();
        else
            this.source = null;
        notifySuccess();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
