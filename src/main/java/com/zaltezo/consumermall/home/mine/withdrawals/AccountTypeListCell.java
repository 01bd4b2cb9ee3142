/*
 * A single-section list cell that holds the account types returned by the server and draws one
 * name row per entry. The hosting activity pushes results in through updateSource or
 * notifyFailure. When the click listener it registered fires, it reads entries back by position
 * through getItem. source is the only data state, and each method that changes it then calls a
 * SingleListCell notify or refresh method so the view follows.
 */
package com.zaltezo.consumermall.home.mine.withdrawals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.view.status.SingleListCell;
import com.zaltezo.consumerstore.R;

import java.util.List;

public class AccountTypeListCell extends SingleListCell<AccountTypeListCell.ItemHolder> implements DataSourceUpdater<AccountTypeListBean> {
    /**
     * There is at most one listener: a later setOnItemClickListener call replaces the earlier one,
     * and passing null turns clicks off.
     */
    private setOnItemClickListener onItemClick;
    List<AccountTypeListBean.ListBean> source;
    @Override
    protected ItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.layout_account_type_item,parent,false));
    }
    interface setOnItemClickListener{
        void onItemClick(int position);

    }
    public void setOnItemClickListener(setOnItemClickListener onItemClick){
        this.onItemClick=onItemClick;
    }
    @Override
    protected void onBindViewHolder(ItemHolder holder, int position) {
        holder.bindData(getItem(position));
        // Each bind replaces the row's click listener and captures the position at bind time; a
        // click with no listener set is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick!=null)
                    onItemClick.onItemClick(position);
            }
        });


    }

    @layoutId(R.layout.layout_account_type_item)
    static class ItemHolder extends RecyclerItemHolder implements DataViewBinder<AccountTypeListBean.ListBean>{
        private Context context;
        private TextView tvName;
        public ItemHolder(View view) {
            super(view);
            context = view.getContext();
        }
        @Override
        public void bindData(AccountTypeListBean.ListBean data) {
            tvName.setText(data.getName());
        }

        @Override
        protected void bindView() {
           tvName = findViewById(R.id.tv_name);

        }


    }
    public AccountTypeListBean.ListBean getItem(int position){
        // Returns null while no list is loaded; otherwise position must lie within the list or
        // List.get throws.
        return source !=null? source.get(position): null;
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(source);
    }
    @Override
    public void notifyFailure() {
        // The rows are dropped first, so getItem already returns null when the base class shows
        // the failure.
        source =null;
        super.notifyFailure();
    }
    public void forcePageRefresh(){
        // Same order as notifyFailure: the old entries are cleared before the reload starts.
        source=null;
        beginPageRefresh();
    }
    @Override
    public void updateSource(AccountTypeListBean data) {
        // A null bean leaves source null, the same as a bean whose list is null.
        source = data == null ? null : data.getList();
        notifySuccess();
    }
}
