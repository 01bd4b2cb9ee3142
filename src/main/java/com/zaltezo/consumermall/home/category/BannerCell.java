/*
 * Shows one advertising image above the category list for the primary category currently shown,
 * and reports taps on it. SecondaryAdapter hands in the ad through updateSource, or null when the
 * category has none, and then refreshes the list itself. getCount turns that into zero or one row.
 * The holder sizes the image from the screen width when its views are bound.
 */
package com.zaltezo.consumermall.home.category;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmemex.combineview.v1.RecyclerViewCell;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.model.remote.bean.CategoryListBean;
import com.zaltezo.consumermall.util.DisplayUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumerstore.R;

/**
 * A single-row cell: ads is the only data. A listener can be attached at any time, because the
 * click handler reads the field when the tap happens.
 */
public class BannerCell extends RecyclerViewCell<BannerCell.BannerHolder> implements DataSourceUpdater<CategoryListBean.AdsBean> {
    private Context context;
    private CategoryListBean.AdsBean ads;
    private OnBannerClickListener onBannerClickListener;

    /**
     * Implemented by the fragment through SecondaryAdapter's combined listener, which receives the
     * ad that was tapped.
     */
    interface OnBannerClickListener {
        void onBannerClick(CategoryListBean.AdsBean ads);
    }

    public BannerCell(Context context) {
        this.context = context;
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    @Override
    protected BannerHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup container, int viewType) {
        return new BannerHolder(inflater.inflate(R.layout.layout_imageview, container, false));
    }

    @Override
    protected void onBindViewHolder(BannerHolder holder, int position) {
        // Only runs for a counted row, and getCount returns zero while ads is null, so ads is set
        // here.
        GlideHelper.loadImage(context, ads.getAds_img(), holder.banner);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onBannerClickListener) {
                    onBannerClickListener.onBannerClick(ads);
                }
            }
        });
    }

    @Override
    public int getCount() {
        // Zero rows hides the banner completely when the selected primary category has no matching
        // ad.
        return ads == null ? 0 : 1;
    }

    @Override
    public void updateSource(CategoryListBean.AdsBean source) {
        // Only stores the ad and does not ask the view to redraw; SecondaryAdapter.notifyUpdate
        // calls notifyDataSetChanged once both cells are updated.
        this.ads = source;
    }

    @layoutId(R.layout.layout_imageview)
    static class BannerHolder extends RecyclerItemHolder {
        private ImageView banner;

        public BannerHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            //获取组件
            banner = findViewById(R.id.banner);
            //设置view的高度
            DisplayMetrics displayMetrics = banner.getResources().getDisplayMetrics();
            // Width is the screen width minus 106dp, and height keeps a 285:825 ratio. For
            // example, a 1080px screen at density 3 gives 1080 - 318 = 762px wide and 285*762/825
            // = 263px high, with integer division rounding down.
            int viewWidth = displayMetrics.widthPixels - DisplayUtil.dip2px(banner.getContext(), 106f);
            int viewHeight = (285 * viewWidth) / 825;
            // The cast needs the banner's parent in layout_imageview to be a LinearLayout; any
            // other parent throws ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
            banner.setLayoutParams(layoutParams);
        }
    }
}
