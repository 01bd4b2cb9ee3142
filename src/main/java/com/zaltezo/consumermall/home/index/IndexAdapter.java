/*
 * Builds the home page list from one IndexBean and replaces every cell on each update. The cells
 * are an ad banner, announcements, categories and hot brands, in that order. All of them share the
 * single OnIndexClickListener held at update time. The lookup methods map an index reported by a
 * cell back to an id or bean in the same IndexBean. An item decoration adds spacing to the rows
 * after the first two.
 */
package com.zaltezo.consumermall.home.index;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmemex.combineview.v1.CellDecoration;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.model.remote.bean.IndexBean;
import com.zaltezo.consumermall.util.DisplayUtil;
import com.zaltezo.consumermall.view.status.QHRecyclerViewAdapter;

/**
 * Description:首页 Adapter
 */
class IndexAdapter extends QHRecyclerViewAdapter implements DataSourceUpdater<IndexBean> {
    private Context context;
    private IndexBean indexBean;
    /**
     * Cells copy this listener only when updateSource builds them. It must therefore be set before
     * the first update, and a later change reaches only cells built after it.
     */
    private OnIndexClickListener onIndexClickListener;

    public IndexAdapter(Context context) {
        super(context);
        this.context = context;
        addItemDecoration(new ItemDecoration());
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setOnIndexClickListener(OnIndexClickListener onIndexClickListener) {
        this.onIndexClickListener = onIndexClickListener;
    }

     public String getCategoryId(int index) {
        // Indexes straight into the current IndexBean. The index comes from the category cell,
        // which was built from the same list.
        return indexBean.getCategories().get(index).getId();
    }

    public String getHotBrandName(int index) {
        return indexBean.getBrands().get(index).getName();
    }

    public String getHotBrandID(int index) {
        return indexBean.getBrands().get(index).getId();
    }

    public IndexBean.AdsBean getAdsBean (int index) {
        return indexBean.getAds().get(index);
    }

    @Override
    public void updateSource(IndexBean source) {
        // Old cells are dropped first. A null source therefore leaves the list empty, while
        // notifySuccess below still ends the loading state.
        this.removeAllCell();
        this.indexBean = source;

        if (source != null) {
            // The order of addCell calls fixes the order of cells on screen and the adapter
            // positions the decoration spaces.
            BannerCell headCarouselCell = new BannerCell();
            headCarouselCell.updateSource(source.getAds());
            headCarouselCell.setBannerItemClickListener(this.onIndexClickListener);
            this.addCell(headCarouselCell);

            NewsCell newsCell = new NewsCell();
            newsCell.updateSource(source.getAnnounces());
            newsCell.setOnNewsItemClickListener(this.onIndexClickListener);
            this.addCell(newsCell);

            CategoryCell categoryCell = new CategoryCell();
            categoryCell.updateSource(source.getCategories());
            categoryCell.setOnCategoryItemClickListener(this.onIndexClickListener);
            this.addCell(categoryCell);

            HotbrandsCell hotbrandsCell = new HotbrandsCell();
            hotbrandsCell.updateSource(source.getBrands());
            hotbrandsCell.setOnHotbrandsItemClickListener(this.onIndexClickListener);
            this.addCell(hotbrandsCell);
        }

        this.notifySuccess();
    }

    IndexBean.AdsBean getAdBean(int position) {
        return indexBean.getAds().get(position);
    }

    IndexBean.AnnouncesBean getAnnouncesItem(int position) {
        return indexBean.getAnnounces().get(position);
    }

    /**
     * Merges the four cell listener types so that one object can be handed to every cell.
     */
    public interface OnIndexClickListener extends BannerCell.BannerItemClickListener
            , NewsTextSwitcher.OnNewsItemClickListener
            , CategoryCell.OnCategoryItemClickListener
            , HotbrandsCell.OnHotbrandsItemClickListener{

    }

    private static class ItemDecoration extends CellDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Positions 0 and 1 get no offset, and NO_POSITION (-1) also falls through. Position 2
            // gets 5dp above, the last item 10dp below, and every other item 10dp above. If
            // position 2 is also the last item, only the 5dp top applies.
            int position = parent.getChildAdapterPosition(view);
            Context context = parent.getContext();
            if (position > 1) {
                if (position == 2) {
                    outRect.set(0, DisplayUtil.dip2px(context, 5), 0, 0);
                } else if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.set(0, DisplayUtil.dip2px(context, 0), 0, DisplayUtil.dip2px(context, 10));
                } else {
                    outRect.set(0, DisplayUtil.dip2px(context, 10), 0, 0);
                }
            }
        }
    }

}
