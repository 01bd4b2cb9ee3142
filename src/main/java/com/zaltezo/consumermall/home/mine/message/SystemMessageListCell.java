package com.zaltezo.consumermall.home.mine.message;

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
import com.zaltezo.consumermall.base.convention.OnItemClickListener;
import com.zaltezo.consumermall.base.convention.OnLongItemClickListener;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.model.remote.bean.SystemMessageListBean;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.TimeUtil;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumermall.view.status.SingleListCell;
import com.zaltezo.consumermall.view.status.StatusHolderCreator;
import com.zaltezo.consumerstore.R;

import java.util.List;

/**
 * Single list cell with status views. list is null before the first load and after a failure.
 */
class SystemMessageListCell extends SingleListCell<SystemMessageListCell.MessageHolder> implements DataSourceUpdater<SystemMessageListBean> {
    private List<SystemMessageListBean.DataBean> list;

    @Override
    protected MessageHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new MessageHolder(inflater.inflate(R.layout.layout_system_message_item, parent, false));
    }
    private OnAddItemClickListener onAddItemClickListener;


    public void setOnAddItemClickListener(OnAddItemClickListener onAddItemClickListener) {
        this.onAddItemClickListener = onAddItemClickListener;
    }

    public SystemMessageListCell() {
        // 1001: empty-list status view
        addStatusViewCreator(QHStatusCell.STATUS_EMPTY, new StatusHolderCreator() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder createStatusHolder(LayoutInflater inflater, ViewGroup parent) {
                // Reuses the default empty holder and only swaps its image for the no-message
                // picture.
                QHStatusCell.DefaultEmptyHolder defaultEmptyHolder =  new QHStatusCell.DefaultEmptyHolder(inflater, parent);
                defaultEmptyHolder.ivImg.setImageResource(R.drawable.ic_no_system_message);
                return defaultEmptyHolder;
            }
        });
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(list);
    }

    /**
     * Returns null while no list is held. Otherwise position must lie inside the list.
     */
    public SystemMessageListBean.DataBean getItem(int position) {

        return list != null ? list.get(position) : null;
    }

    @Override
    protected void onBindViewHolder(MessageHolder holder, final int position) {
        holder.bindData(list.get(position));
        // Click listeners are recreated on every bind and report the position captured at that
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddItemClickListener != null) {
                    onAddItemClickListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onAddItemClickListener != null) {
                    onAddItemClickListener.onItemLongClick(position);
                    // The long press is consumed only when a listener exists. Returning false
                    // leaves the event unhandled.
                    return true;
                }
                return false;
            }
        });
    }


    interface OnAddItemClickListener extends OnItemClickListener, OnLongItemClickListener {
    }

    @Override
    public void notifyFailure() {
        // Items are cleared before the base failure handling, so getCount reports 0 and no stale
        // rows are bound afterwards.
        list = null;
        super.notifyFailure();
    }

    @Override
    public void updateSource(SystemMessageListBean systemMessageListBean) {
        // A null bean gives a null list, and notifySuccess still runs, so success is signalled
        // even with no rows.
        list = systemMessageListBean == null ? null : systemMessageListBean.getData();
        notifySuccess();
    }

    @layoutId(R.layout.layout_system_message_item)
    static class MessageHolder extends RecyclerItemHolder implements DataViewBinder<SystemMessageListBean.DataBean> {
        private TextView tTitle,tContent,tvData;
        private Context context;
        private ImageView icSign;

        public MessageHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
        }

        @Override
        protected void bindView() {
            tTitle = findViewById(R.id.tv_title);
            tContent = findViewById(R.id.tv_content);
            tvData = findViewById(R.id.tv_data);
            icSign = findViewById(R.id.ic_sign);
        }

        @Override
        public void bindData(SystemMessageListBean.DataBean model) {
            // For a null model nothing is set, so a recycled holder keeps its previous texts.
            if (model!=null){
                tTitle.setText(model.getLetter_name());
                tContent.setText(model.getContent());
                tvData.setText(TimeUtil.formatDate(ServerFiled.covertTime(model.getCreated()), "yyyy-MM-dd HH:mm:ss"));
                // is_read is compared through its string form. "0" shows the unread sign and any
                // other value hides it. Both branches set visibility, so a recycled row never
                // keeps the previous row's state.
                if (model.getIs_read().toString().equals("0")){
                    icSign.setVisibility(View.VISIBLE);
                }else {
                    icSign.setVisibility(View.GONE);
                }
            }
        }
    }

}
