/*
 * Adapts paged favourite-merchant data for a RecyclerView with a single MerchantListCell. It adds
 * an empty-state view with a shop image, a load-more footer, a linear layout and a divider
 * decoration. updateSource and updateMore both unpack the bean's list into the cell between
 * prepare() and notifySuccess(). Only the bean from updateSource is kept, and getItem reads
 * positions from its list.
 */
package com.zaltezo.consumermall.home.mine.favourite.merchant;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.convention.SimpleMoreDataSourceUpdater;
import com.zaltezo.consumermall.model.remote.bean.FavouriteMerchantListBean;
import com.zaltezo.consumermall.view.decoration.SimpleDecoration;
import com.zaltezo.consumermall.view.refresh.v2.QHRecyclerViewAdapter;
import com.zaltezo.consumermall.view.refresh.v2.QHStatusCell;
import com.zaltezo.consumermall.view.status.StatusHolderCreator;
import com.zaltezo.consumerstore.R;

public class MerchantListAdapter extends QHRecyclerViewAdapter implements SimpleMoreDataSourceUpdater<FavouriteMerchantListBean> {
    private MerchantListCell merchantListCell;
    private FavouriteMerchantListBean source;

    public MerchantListAdapter(Context context) {
        super(context);
        // Replaces the default empty-state image with the no-shop drawable. Every other part of
        // the default empty holder is kept.
        addStatusViewCreator(Constant.VIEW_STATUS_EMPTY, new StatusHolderCreator() {
            @Override
            public RecyclerView.ViewHolder createStatusHolder(LayoutInflater inflater, ViewGroup parent) {
                QHStatusCell.DefaultEmptyHolder holder = new QHStatusCell.DefaultEmptyHolder(inflater, parent);
                holder.ivImg.setImageResource(R.drawable.ic_no_shop);
                return holder;
            }
        });
        // Turns on the load-more footer. Its callbacks arrive at the listener the fragment sets.
        openLoadMore();
        // The cell is built in the constructor, so setOnMerchantItemClickListener can forward to
        // it at any point after construction.
        merchantListCell = new MerchantListCell();
        addItemDecoration(new SimpleDecoration(true));
        setLayoutManager(new LinearLayoutManager(context));
        addCell(merchantListCell);
    }

    public void setOnMerchantItemClickListener(MerchantListCell.OnFavouriteClickListener listener) {
        merchantListCell.setOnMerchantItemClickListener(listener);
    }

    public FavouriteMerchantListBean getSource() {
        return source;
    }

    @Override
    public void updateSource(FavouriteMerchantListBean source) {
        // Empties the cell before prepare() runs, so none of the old rows are counted while the
        // adapter resets.
        merchantListCell.updateSource(null);
        this.source = source;
        // Resets paging, so the next getPage() refers to the page after the first.
        initPage();
        prepare();

        // A null bean leaves the cell with no list. NullableUtil.listSize then makes its count 0.
        if(source != null) {
            merchantListCell.updateSource(source.getList());
        } else {
            merchantListCell.updateSource(null);
        }
        notifySuccess();
    }

    @Override
    public void updateMore(FavouriteMerchantListBean source) {
        // Leaves the source field alone, so getItem keeps reading the list held by the first
        // page's bean.
        prepare();
        merchantListCell.updateMore(source == null ? null : source.getList());
        notifySuccess();
    }

    @Override
    public void notifyFailure() {
        // Drops the cell's rows before the parent shows its failure state.
        merchantListCell.updateSource(null);
        super.notifyFailure();
    }

    public FavouriteMerchantListBean.FavouriteMerchantItemBean getItem(int position){
        // Needs a prior updateSource with a non-null bean, because the list is read from source
        // directly.
        return source.getList().get(position);
    }

    public void removeItem(int position) {
        merchantListCell.removeItem(position);
        // After the last row goes, the empty-state view replaces the list.
        if(merchantListCell.getCount() == 0) {
            notifyEmpty();
        }
    }
}
