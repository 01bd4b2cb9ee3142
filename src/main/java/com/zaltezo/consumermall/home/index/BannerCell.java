/*
 * Shows the home page's ad banner as a single recycler row that holds an auto-scrolling pager of
 * ad images. The cell keeps the ad list passed to updateSource. On bind, it hands the list and the
 * click listener to its holder, which pushes the list into a BannerPagerAdapter and refreshes the
 * pager and its indicator. Auto-scroll starts when the row is attached to the window and stops
 * when it is detached. It is also switched off when there is exactly one ad. Taps on a page go to
 * BannerItemClickListener with that page's adapter position.
 */
package com.zaltezo.consumermall.home.index;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalmemex.combineview.InfiniteViewPager;
import com.dalmemex.combineview.common.ViewHolderLifecycle;
import com.dalmemex.combineview.v1.RecyclerViewCell;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.model.remote.bean.IndexBean;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.view.CircleIndicator;
import com.zaltezo.consumerstore.R;

import java.util.List;

class BannerCell extends RecyclerViewCell<BannerCell.BannerHolder> implements DataSourceUpdater<List<IndexBean.AdsBean>> {
    private List<IndexBean.AdsBean> source;
    private BannerItemClickListener bannerItemClickListener;

    public void setBannerItemClickListener(BannerItemClickListener bannerItemClickListener) {
        this.bannerItemClickListener = bannerItemClickListener;
    }

    @Override
    protected BannerHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new BannerHolder(inflater.inflate(R.layout.item_banner, parent, false));
    }

    @Override
    protected void onBindViewHolder(BannerHolder holder, int position) {
        Log.d("banner", position + "");
        // The listener is stored on the adapter and read only when a page is tapped, so setting it
        // here takes effect for later taps whatever the order of binding.
        holder.mAdapter.bannerItemClickListener = bannerItemClickListener;
        holder.bindData(source);
    }

    @Override
    public int getCount() {
        // A null list gives no row, while any non-null list, even an empty one, gives exactly one
        // row holding the whole pager.
        return source == null ? 0 : 1;
    }

    @Override
    public void updateSource(List<IndexBean.AdsBean> source) {
        this.source = source;
    }

    @layoutId(R.layout.item_banner)
    static class BannerHolder extends RecyclerItemHolder implements DataViewBinder<List<IndexBean.AdsBean>>
            , ViewHolderLifecycle {
        private BannerPagerAdapter mAdapter;
        private InfiniteViewPager mViewPager;
        private CircleIndicator mIndicator;
        private Context context;

        public BannerHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            mViewPager = (InfiniteViewPager) itemView.findViewById(R.id.mBannerView);
            mAdapter = new BannerPagerAdapter(context);
            mViewPager.setAdapter(mAdapter);
            mIndicator.setViewPager(mViewPager);

            int screenWidth = mViewPager.getResources().getDisplayMetrics().widthPixels;
            // Keeps a 750:300 width-to-height ratio. Multiplying before dividing keeps integer
            // precision, e.g. a 1080-pixel-wide screen gives 1080*300/750 = 432 pixels.
            int height = screenWidth * 300 / 750;
            // The cast requires the pager's parent in item_banner to be a FrameLayout; any other
            // parent type throws ClassCastException here.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = height;
            mViewPager.setLayoutParams(layoutParams);
        }

        @Override
        public void onViewAttachedToWindow() {
            mViewPager.setAutoScrollEnable(true);
            mViewPager.startAutoScroll();
        }

        @Override
        public void onViewDetachedFromWindow() {
            mViewPager.setAutoScrollEnable(false);
            mViewPager.stopAutoScroll();
        }

        @Override
        public void bindData(List<IndexBean.AdsBean> adsBeans) {
            mAdapter.setList(adsBeans);
            mViewPager.notifySetChange();
            mIndicator.notifyDataSetChanged();
            // With a single ad there is nothing to rotate to, so auto-scroll is disabled here; a
            // later onViewAttachedToWindow enables it again.
            if (adsBeans.size() == 1) {
                if (mViewPager != null) {
                    mViewPager.setAutoScrollEnable(false);
                }
                mViewPager.stopAutoScroll();
            }
        }

        @Override
        protected void bindView() {
            mViewPager = (InfiniteViewPager) findViewById(R.id.mBannerView);
            mIndicator = (CircleIndicator) findViewById(R.id.mIndicator);
        }
    }

    private static class BannerPagerAdapter extends PagerAdapter {
        private Context context;
        private LayoutInflater mInflater;
        private List<IndexBean.AdsBean> list;
        private BannerItemClickListener bannerItemClickListener;

        public BannerPagerAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }


        public void setList(List<IndexBean.AdsBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return NullableUtil.listSize(list);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough to match a view to its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView item = (ImageView) mInflater.inflate(R.layout.list_item_banner_img, container, false);
            // position is captured per page, so each page reports the index it was created for.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerItemClickListener != null) {
                        bannerItemClickListener.bannerItemClick(position);
                    }
                }
            });
            // Needs list to be non-null and position to be below its size, which holds while
            // getCount reports the size of that same list.
            GlideHelper.loadImage(context, list.get(position).getAds_img(), item);
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View ad = (View) object;
            // Cancels any Glide load still aimed at this view before it is removed, so a late
            // image does not land on a detached page.
            Glide.clear(ad);
            container.removeView(ad);
        }
    }

    interface BannerItemClickListener {
        void bannerItemClick(int position);
    }
}
