/*
 * Combines one GoodsListCell with the base adapter's load-more footer, status views and paging,
 * and keeps the last full page bean in source. updateSource resets paging and replaces the rows.
 * updateMore appends rows. Both finish with notifySuccess. removeItem switches to the empty state
 * once the last row is gone, and notifyFailure clears the rows before the failure view shows.
 */
package com.zaltezo.consumermall.home.mine.favourite.goods;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.convention.SimpleMoreDataSourceUpdater;
import com.zaltezo.consumermall.model.remote.bean.FavouriteGoodsListBean;
import com.zaltezo.consumermall.view.decoration.SimpleDecoration;
import com.zaltezo.consumermall.view.refresh.v2.QHRecyclerViewAdapter;
import com.zaltezo.consumermall.view.refresh.v2.QHStatusCell;
import com.zaltezo.consumermall.view.status.StatusHolderCreator;
import com.zaltezo.consumerstore.R;

public class GoodsListAdapter extends QHRecyclerViewAdapter implements SimpleMoreDataSourceUpdater<FavouriteGoodsListBean> {
    private GoodsListCell goodsListCell;
    private FavouriteGoodsListBean source;

    public GoodsListAdapter(Context context) {
        super(context);
        // Turns on the load-more footer. Reaching it calls the load-more listener the fragment
        // registers.
        openLoadMore();
        // 21: empty-state status view
        addStatusViewCreator(Constant.VIEW_STATUS_EMPTY, new StatusHolderCreator() {
            @Override
            public RecyclerView.ViewHolder createStatusHolder(LayoutInflater inflater, ViewGroup parent) {
                QHStatusCell.DefaultEmptyHolder holder = new QHStatusCell.DefaultEmptyHolder(inflater, parent);
                // The empty state reuses the default empty holder with only its image swapped.
                holder.ivImg.setImageResource(R.drawable.ic_no_good);
                return holder;
            }
        });
        addItemDecoration(new SimpleDecoration(true));
        // Kept in a field because every update, item lookup and click listener goes to this single
        // cell that owns the rows.
        goodsListCell = new GoodsListCell();
        addCell(goodsListCell);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setOnFavouriteClickListener(GoodsListCell.OnFavouriteClickListener onFavouriteClickListener) {
        goodsListCell.setOnFavouriteClickListener(onFavouriteClickListener);
    }

    @Override
    public void updateSource(FavouriteGoodsListBean page) {
        // The rows are cleared before initPage and prepare run, and a null page leaves them
        // cleared.
        goodsListCell.updateSource(null);
        source = page;
        initPage();
        prepare();
        if (page != null) {
            goodsListCell.updateSource(page.getList());
        } else {
            goodsListCell.updateSource(null);
        }
        notifySuccess();
    }

    @Override
    public void updateMore(FavouriteGoodsListBean page) {
        prepare();
        if (page != null) {
            goodsListCell.updateMore(page.getList());
        }
        notifySuccess();
    }

    @Override
    public void notifyFailure() {
        // Old rows are dropped so a failed page load does not leave earlier data visible behind
        // the failure view.
        goodsListCell.updateSource(null);
        super.notifyFailure();
    }

    public FavouriteGoodsListBean.FavouriteGoodsItemBean getItem(int position) {
        return goodsListCell.getItem(position);
    }

    public void removeItem(int position) {
        goodsListCell.removeItem(position);
        // Removing the only remaining row brings the count to 0, which switches the list to the
        // empty status view set up in the constructor.
        if (goodsListCell.getCount() == 0) {
            notifyEmpty();
        }
    }
}
