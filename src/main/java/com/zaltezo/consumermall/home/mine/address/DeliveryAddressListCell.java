/*
 * Drives a recycler-backed single-list cell that shows the delivery addresses held in a
 * DeliveryAddressListBean. updateSource stores the bean's list and calls notifySuccess. getCount,
 * getItem and onBindViewHolder all read that one shared list. Each bound row routes its clicks, by
 * position, to a single optional OnItemClickListener. The constructor registers a status view for
 * the empty status that shows a no-address image.
 */
package com.zaltezo.consumermall.home.mine.address;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.model.remote.bean.DeliveryAddressBean;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumermall.view.status.SingleListCell;
import com.zaltezo.consumermall.view.status.StatusHolderCreator;
import com.zaltezo.consumerstore.R;

import java.util.List;

class DeliveryAddressListCell extends SingleListCell<DeliveryAddressListCell.AddressHolder>
        implements DataSourceUpdater<DeliveryAddressListBean> {
    /**
     * Null until updateSource runs, and null again when it receives null data. getCount reads it
     * through NullableUtil.listSize, but getItem and onBindViewHolder index it directly, so they
     * need positions below getCount.
     */
    private List<DeliveryAddressBean> source;
    /**
     * Optional, and every click handler checks it for null, so clicks before
     * setOnItemClickListener do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public DeliveryAddressListCell() {
        // empty-list status view
        addStatusViewCreator(QHStatusCell.STATUS_EMPTY, new StatusHolderCreator() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder createStatusHolder(LayoutInflater inflater, ViewGroup parent) {
                QHStatusCell.DefaultEmptyHolder emptyHolder = new QHStatusCell.DefaultEmptyHolder(inflater, parent);
                emptyHolder.ivImg.setImageResource(R.drawable.ic_no_address);
                return emptyHolder;
            }
        });
    }

    @Override
    protected AddressHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int itemViewType) {
        return new AddressHolder(inflater.inflate(R.layout.list_item_delivery_address, parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Listeners are set again on every bind and capture the position of that bind, so a recycled
     * holder reports its current row. The checkbox area goes to onSelected, delete to
     * onDeleteClick, edit to onEditClick, and a tap anywhere else on the row to onSelectClick.
     * Callers map the position back with getItem.
     */
    @Override
    protected void onBindViewHolder(final AddressHolder holder, final int position) {
        holder.bindData(source.get(position));
        holder.checkboxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSelected(position);
                }
            }
        });
        holder.actionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDeleteClick(position);
                }
            }
        });
        holder.actionEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onEditClick(position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSelectClick(position);
                }
            }
        });
    }

    /**
     * Plain List.get: a position outside 0..getCount()-1 throws, and so does any call while source
     * is null.
     */
    public DeliveryAddressBean getItem(int position) {
        return source.get(position);
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(source);
    }

    @Override
    public void updateSource(DeliveryAddressListBean data) {
        // Null data clears the list rather than keeping the previous one, and notifySuccess runs
        // in both cases.
        this.source = data == null ? null : data.getList();
        notifySuccess();
    }

    /**
     * Looks up its views in bindView, then fills them from one DeliveryAddressBean in bindData.
     * The checkbox container id comes from a different R class than the other ids.
     */
    @layoutId(R.layout.list_item_delivery_address)
    static class AddressHolder extends RecyclerItemHolder implements DataViewBinder<DeliveryAddressBean> {
        private CheckBox mCheckBox;
        private TextView tvName;
        private TextView tvPhone;
        private TextView tvAddress;
        private TextView actionEdit;
        private TextView actionDelete;
        private LinearLayout checkboxContainer;

        public AddressHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            tvName = findViewById(R.id.tv_name);
            tvPhone = findViewById(R.id.tv_phone);
            tvAddress = findViewById(R.id.tv_address);
            checkboxContainer = findViewById(com.dalmemex.R.id.checkbox);
            actionEdit = findViewById(R.id.action_edit);
            actionDelete = findViewById(R.id.action_delete);
            mCheckBox = findViewById(R.id.mCheckBox);
        }

        @Override
        public void bindData(DeliveryAddressBean data) {
            // Name, location and detail address pass through NullableUtil.string, but the mobile
            // is set as is. The address line joins location and detail with no separator, so
            // location "AB" and detail "12" show as "AB12". The checkbox mirrors the bean's flag
            // through ServerFiled.convertBoolean.
            tvName.setText(NullableUtil.string(data.getUserName()));
            tvPhone.setText(data.getMobile());
            tvAddress.setText(NullableUtil.string(data.getLocation()) + NullableUtil.string(data.getAddress()));
            mCheckBox.setChecked(ServerFiled.convertBoolean(data.getFlag()));
        }
    }

    /**
     * Every method receives the adapter position of the row, which indexes the current source
     * list.
     */
    interface OnItemClickListener {
        void onDeleteClick(int position);

        void onEditClick(int position);

        void onSelectClick(int position);

        void onSelected(int position);
    }
}
