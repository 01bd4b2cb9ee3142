/*
 * Builds the secondary category column from two cells: a banner cell and the grouped category
 * cell, added to LinearRecyclerAdapter in that order. It keeps the whole CategoryListBean.
 * notifyUpdate picks, for one primary index, the ad whose item_id matches that primary's id and
 * the primary's child list, then refreshes both cells. One listener handles both banner and leaf
 * taps.
 */
package com.zaltezo.consumermall.home.category;

import android.content.Context;

import com.dalmemex.combineview.v1.LinearRecyclerAdapter;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.model.remote.bean.CategoryListBean;

import java.util.List;

class SecondaryAdapter extends LinearRecyclerAdapter implements DataSourceUpdater<CategoryListBean> {
    private BannerCell bannerCell;
    private CategoryListCell categoryListCell;
    private OnSecondaryItemClickListener onSecondaryItemClickListener;
    private CategoryListBean source;

    /**
     * Joins both cell listener types so a single object, the fragment, can be passed to both
     * cells.
     */
    interface OnSecondaryItemClickListener extends BannerCell.OnBannerClickListener, CategoryListCell.OnCategoryItemClickListener {
    }

    public void setOnSecondaryItemClickListener(OnSecondaryItemClickListener onSecondaryItemClickListener) {
        this.onSecondaryItemClickListener = onSecondaryItemClickListener;
    }

    public SecondaryAdapter(Context context) {
        super(context);
        bannerCell = new BannerCell(context);
        categoryListCell = new CategoryListCell(context);
        addCell(bannerCell);
        addCell(categoryListCell);
    }

    @Override
    public void updateSource(CategoryListBean source) {
        this.source = source;
        // New data always starts with the first primary category, matching the reset in
        // PrimaryAdapter.
        notifyUpdate(0);
    }

    /**
     * 根据一级分类位置刷新Cell数据源
     */
    public void notifyUpdate(int primaryPosition) {
        //先判断数据源
        if (source != null) {
            // Listeners are set again on every update, so a listener set after construction still
            // reaches the cells.
            bannerCell.setOnBannerClickListener(onSecondaryItemClickListener);
            categoryListCell.setOnCategoryItemClickListener(onSecondaryItemClickListener);
            // getParentList must be non-null and, when non-empty, primaryPosition must be a valid
            // index into it, or this throws. getAds must be non-null too.
            String parentId = source.getParentList().isEmpty() ? null : source.getParentList().get(primaryPosition).getId();
            // The banner is cleared first, so a primary category with no matching ad shows no
            // banner. The first ad whose item_id equals the parent id wins; for example, parentId
            // "7" with ad ids ["3","7"] picks the second ad. Each ad's item_id must be non-null.
            bannerCell.updateSource(null);
            for(int i = 0 ;i<source.getAds().size();i++){
                if(source.getAds().get(i).getItem_id().equals(parentId)){
                    bannerCell.updateSource(source.getAds().get(i));
                    break;
                }
            }
            if (source != null) {
                List<CategoryListBean.SonBean> parentList = source.getParentList();
                // When the parent list is empty the category cell keeps the data it already had.
                if (parentList != null && parentList.size() != 0)
                    categoryListCell.updateSource(parentList.get(primaryPosition).getSonList());
            } else
                categoryListCell.updateSource(null);
            // One full refresh covers both cells, because their updateSource methods do not redraw
            // anything themselves.
            notifyDataSetChanged();
        }
    }

    public CategoryListBean.SonBean getSonItem(int primaryPosition, int secondaryPosition) {
        // The first index selects an entry of categoryListCell.list, which is a second-level
        // category of the primary currently shown. The second index selects a leaf within that
        // entry. Both must be in range, and the list must be non-null.
        return categoryListCell.list.get(primaryPosition).getLeafList().get(secondaryPosition);
    }
}
