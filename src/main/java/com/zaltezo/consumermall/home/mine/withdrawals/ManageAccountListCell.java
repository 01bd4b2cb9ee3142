/*
 * A recycler cell that draws one row per saved account, showing its type name, account number and
 * holder name. ManageAccountActivity fills it through updateSource, reads entries back with
 * getItem, and receives row taps through the one listener it registers. source is the only data,
 * and getCount, binding and getItem all read it. A new updateSource call replaces the whole list
 * rather than appending to it.
 */
package com.zaltezo.consumermall.home.mine.withdrawals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmemex.combineview.v1.RecyclerViewCell;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

public class ManageAccountListCell extends RecyclerViewCell<RecyclerItemHolder> implements DataSourceUpdater<ManageAccountListBean> {
    /**
     * There is at most one listener; setting another replaces it, and null turns clicks off.
     */
    private OnAccountItemClickListener onAccountItemClick;
    List<ManageAccountListBean.ListBean> source;

    @Override
    protected RecyclerItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every holder built here is an ItemHolder, so the cast in onBindViewHolder holds.
        return new ItemHolder(inflater.inflate(R.layout.layout_manage_account_item, parent, false));
    }
    interface  OnAccountItemClickListener{
        void onAccountItemClick(int position);

    }
    public  void setOnAccountItemClickListener(OnAccountItemClickListener onAccountItemClick){
        this.onAccountItemClick=onAccountItemClick;
    }
    @Override
    protected void onBindViewHolder(RecyclerItemHolder holder, int position) {
        ((ItemHolder)holder).bindData(source.get(position));
        // Each bind replaces the row's click listener and captures this position, which the
        // activity passes back to getItem.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAccountItemClick!=null){onAccountItemClick.onAccountItemClick(position);}
            }
        });

    }

    /**
     * bindData writes into the views that bindView looked up, so bindView must have run before the
     * first bind.
     */
    @layoutId(R.layout.layout_manage_account_item)
    private static class ItemHolder extends RecyclerItemHolder implements DataViewBinder<ManageAccountListBean.ListBean> {
        private Context context;
        private TextView tvName, tvPayType, tvAccount;

        public ItemHolder(View view) {
            super(view);
            context = view.getContext();
        }

        @Override
        public void bindData(ManageAccountListBean.ListBean data) {
            // Type name goes to the pay-type view, the account to the number view and the holder
            // name to the name view.
            tvPayType.setText(data.getType_name());
            tvAccount.setText(data.getAccount());
            tvName.setText(data.getAccount_name());
        }

        @Override
        protected void bindView() {
            tvName = findViewById(R.id.tv_name);
            tvPayType = findViewById(R.id.tv_pay_type);
            tvAccount = findViewById(R.id.tv_account_number);
        }


    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(source);
    }

    @Override
    public void updateSource(ManageAccountListBean data) {
        // A null bean and a null list both leave source null. The whole list is redrawn either
        // way (its size may change), so an empty result clears the rows.
        source = data == null ? null : data.getList();
        notifyCenterDataSetChanged();
    }
    public ManageAccountListBean.ListBean getItem(int position){
        // Returns null before any list is loaded; otherwise a position outside the list throws
        // from List.get.
        return source !=null? source.get(position): null;
    }
}
