/*
 * Draws one after-sale record as a run of RecyclerView rows: a title row, one row for each
 * returned good, and a footer with refund figures and action buttons. getCount and getItemViewType
 * set the row layout (type 0 title, 1 goods, 2 footer), and onCreateViewHolder inflates the
 * matching holder. onBindViewHolder fills each holder from the record given to updateSource. Each
 * click passes this cell's index from mCellHandler to the listener. The handler is called without
 * a null check, so it must be set before any click reaches a non-null listener.
 */
package com.zaltezo.consumermall.home.mine.order.service;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmemex.combineview.v1.RecyclerViewCell;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.home.mine.order.OrderGuide;
import com.zaltezo.consumermall.model.remote.bean.CustomerServiceListBean;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.StringFormat;
import com.zaltezo.consumerstore.R;

public class CustomerServiceCell extends RecyclerViewCell<RecyclerItemHolder> implements DataSourceUpdater<CustomerServiceListBean.ListBean> {

    private OnOrderActionItemClickListener onOrderActionItemClickListener;

    /**
     * Record being shown; while it is null the cell has no rows.
     */
    private CustomerServiceListBean.ListBean source;
    /**
     * Turns this cell into its index among the sibling cells; that index is what every listener
     * callback receives.
     */
    private OrderListCellHandler mCellHandler;

    public void setOnOrderActionItemClickListener(OnOrderActionItemClickListener onOrderActionItemClickListener) {
        this.onOrderActionItemClickListener = onOrderActionItemClickListener;
    }

    public void setCellHandler(OrderListCellHandler mCellHandler) {
        this.mCellHandler = mCellHandler;
    }

    @Override
    protected RecyclerItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Types match getItemViewType: 0 for the title, 1 for a goods row, 2 for the footer.
        if (viewType == 0) {
            return new TitleHolder(inflater.inflate(R.layout.item_mine_order_item_title, parent, false));
        } else if (viewType == 1) {
            return new OrderGoodsItemHolder(inflater.inflate(R.layout.list_item_mine_order_goods, parent, false));
        } else if (viewType == 2) {
            return new FooterHolder(inflater.inflate(R.layout.list_item_service_list_footer, parent, false));
        } else {
            // getItemViewType only yields 0, 1 or 2, so this cell's own types never reach this
            // branch.
            return null;
        }
    }

    @Override
    protected void onBindViewHolder(RecyclerItemHolder holder, int position) {
        if (holder instanceof TitleHolder) {
            TitleHolder inHolder = ((TitleHolder) holder);
            inHolder.bindData(source);
            inHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOrderActionItemClickListener != null) {
                        // The index is looked up inside onClick rather than at bind time, so it
                        // reflects where the cell sits when it is tapped.
                        onOrderActionItemClickListener.onItemClick(mCellHandler.childCellPosition(CustomerServiceCell.this));
                    }
                }
            });
        } else if (holder instanceof OrderGoodsItemHolder) {
            // Goods rows start after the title, e.g. with two goods, positions 1 and 2 read list
            // indexes 0 and 1.
            OrderGoodsItemHolder inHolder = ((OrderGoodsItemHolder) holder);
            // position 0 is the title row
            inHolder.bindData(source.getGoods_list().get(position - 1));
            inHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOrderActionItemClickListener != null) {
                        onOrderActionItemClickListener.onItemClick(mCellHandler.childCellPosition(CustomerServiceCell.this));
                    }
                }
            });
        } else if (holder instanceof FooterHolder) {
            FooterHolder inHolder = ((FooterHolder) holder);
            inHolder.bindData(source);
            // The status string alone decides which buttons appear and which callback each one
            // fires.
            String status = source.getStatus();
            // Both buttons are made visible again first because holders are recycled; a holder
            // that hid a button for one status must show it for the next.
            inHolder.actionPrimary.setVisibility(View.VISIBLE);
            inHolder.actionSecondary.setVisibility(View.VISIBLE);
            // "0" shows only the close button; "1" shows close plus returned goods; "2" shows
            // close only; "9" or "10" shows only delete; anything else hides both.
            if ("0".equals(status)) {
                inHolder.actionPrimary.setText(R.string.close_sale);
                inHolder.actionSecondary.setVisibility(View.GONE);
                inHolder.actionPrimary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderActionItemClickListener != null) {
                            onOrderActionItemClickListener.onCloseSaleItemClick(mCellHandler.childCellPosition(CustomerServiceCell.this));
                        }
                    }
                });
            } else if ("1".equals(status)) {
                inHolder.actionPrimary.setText(R.string.close_sale);
                inHolder.actionPrimary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderActionItemClickListener != null) {
                            onOrderActionItemClickListener.onCloseSaleItemClick(mCellHandler.childCellPosition(CustomerServiceCell.this));
                        }
                    }
                });
                // Only status "1" uses the secondary button, and it fires the returned-goods
                // callback.
                inHolder.actionSecondary.setText(R.string.returned_goods);
                inHolder.actionSecondary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderActionItemClickListener != null) {
                            onOrderActionItemClickListener.onReturnedGoodsItemClick(mCellHandler.childCellPosition(CustomerServiceCell.this));
                        }
                    }
                });
            } else if ("2".equals(status)) {
                inHolder.actionPrimary.setText(R.string.close_sale);
                inHolder.actionPrimary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderActionItemClickListener != null) {
                            onOrderActionItemClickListener.onCloseSaleItemClick(mCellHandler.childCellPosition(CustomerServiceCell.this));
                        }
                    }
                });
                inHolder.actionSecondary.setVisibility(View.GONE);
            }  else if ("9".equals(status)|| "10".equals(status)) {
                // For "9" and "10" the primary button is relabelled and fires the delete callback
                // instead of close.
                inHolder.actionPrimary.setText(R.string.del_customer_service);
                inHolder.actionSecondary.setVisibility(View.GONE);
                inHolder.actionPrimary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderActionItemClickListener != null) {
                            onOrderActionItemClickListener.onDelServiceItemClick(mCellHandler.childCellPosition(CustomerServiceCell.this));
                        }
                    }
                });
            } else {
                // Any other status, including null since the equals checks are called on the
                // literals, leaves the footer with no buttons.
                inHolder.actionSecondary.setVisibility(View.GONE);
                inHolder.actionPrimary.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getCount() {
        // A record without goods also shows no title or footer, so it takes up no rows at all.
        if (source == null) {
            return 0;
        }
        // E.g. three goods give five rows: 0 title, 1 to 3 goods, 4 footer.
        if (NullableUtil.listSize(source.getGoods_list()) == 0){
            return 0;
        }
        // goods rows plus title and footer
        return source.getGoods_list().size() + 1 + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The first row is always the title and the last is always the footer; with one good the
        // count is 3, giving types 0, 1, 2.
        if (position == 0){
            return 0;
        }else if (position == getCount() - 1){
            return 2;
        }else {
            return 1;
        }
    }

    @Override
    public void updateSource(CustomerServiceListBean.ListBean source) {
        // Only stores the record; the rows change when the owning adapter next rebinds them.
        this.source = source;
    }

    /**
     * Fills one goods row from a single entry of the record's goods list.
     */
    @layoutId(R.layout.list_item_mine_order_goods)
    static class OrderGoodsItemHolder extends RecyclerItemHolder
            implements DataViewBinder<CustomerServiceListBean.ListBean.GoodsListBean> {

        private ImageView ivPicture;
        private TextView tvName;
        private TextView tvSpecification;
        private TextView tvPrice;
        private TextView tvQuantity;

        public OrderGoodsItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(CustomerServiceListBean.ListBean.GoodsListBean source) {
            GlideHelper.loadImage(itemView.getContext(), source.getImages_url(), ivPicture);
            tvSpecification.setText(StringFormat.string(source.getPvname()));
            // Quantity gets an "X" prefix, e.g. 2 is shown as "X2"; the price on the next line
            // gets a "¥" prefix the same way.
            tvQuantity.setText("X" + source.getQuantity());
            tvPrice.setText("¥" + source.getPrice());
            tvName.setText(source.getName());
        }

        @Override
        protected void bindView() {
            ivPicture = (ImageView) findViewById(R.id.iv_picture);
            tvName = (TextView) findViewById(R.id.tv_name);
            tvSpecification = (TextView) findViewById(R.id.tv_specification);
            tvPrice = (TextView) findViewById(R.id.tv_price);
            tvQuantity = (TextView) findViewById(R.id.tv_quantity);
        }
    }

    /**
     * The buttons are public so onBindViewHolder can label and wire them by status; bindData only
     * fills the refund figures.
     */
    @layoutId(R.layout.list_item_service_list_footer)
    static class FooterHolder extends RecyclerItemHolder implements DataViewBinder<CustomerServiceListBean.ListBean> {

        public TextView actionPrimary;
        public TextView actionSecondary;
        private TextView tvRefundNumber, tvRefundMoney;

        public FooterHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            tvRefundMoney = (TextView) findViewById(R.id.tv_refund_money);
            tvRefundNumber = (TextView) findViewById(R.id.tv_refund_number);
            actionSecondary = (TextView) findViewById(R.id.action_secondary);
            actionPrimary = (TextView) findViewById(R.id.action_primary);
        }

        @Override
        public void bindData(CustomerServiceListBean.ListBean source) {
            // getRefund_goods_num must be non-null because toString is called on it; the count row
            // is shown only when its text is not "0", e.g. 2 shows "退款数量：2".
            if (!source.getRefund_goods_num().toString().equals("0")){
                tvRefundNumber.setVisibility(View.VISIBLE);
                tvRefundNumber.setText("退款数量："+source.getRefund_goods_num());
            }else {
                tvRefundNumber.setVisibility(View.GONE);

            }
            // The refund amount is always shown, whatever the count.
            tvRefundMoney.setText("退款金额：¥  " + source.getMoney());
        }
    }

    /**
     * Header row for one record, showing the shop name, the refund type and the status text.
     */
    @layoutId(R.layout.item_mine_order_item_title)
    static class TitleHolder extends RecyclerItemHolder
            implements DataViewBinder<CustomerServiceListBean.ListBean> {

        private TextView tvMerchantName;
        private TextView tvStatus;
        private TextView tvType;


        public TitleHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            tvMerchantName = (TextView) findViewById(R.id.tv_merchant_name);
            tvType = (TextView) findViewById(R.id.tv_type);
            tvStatus = (TextView) findViewById(R.id.tv_status);
        }

        @Override
        public void bindData(CustomerServiceListBean.ListBean source) {
            // Type "1" is labelled refund only and "2" refund with return.
            if (source.getType().toString().equals("1")){
                tvType.setText("仅退款");
            }else if (source.getType().toString().equals("2")){
                tvType.setText("退款退货");
            }
            tvMerchantName.setText(source.getShop_name());
            tvStatus.setText(OrderGuide.getStatusString(source.getStatus(), source.getStatus()));
        }
    }

    /**
     * Every callback gets the index from OrderListCellHandler.childCellPosition, not a row
     * position inside this cell.
     */
    interface OnOrderActionItemClickListener {
        /**
         * Item被点击
         */
        void onItemClick(int groupPosition);
        /**
         * 查看售后详情
         */
        void onSeeDetailItemClick(int groupPosition);
        /**
         * 删除售后服务
         */
        void onDelServiceItemClick(int groupPosition);
        /**
         * 撤销售后服务
         */
        void onCloseSaleItemClick(int groupPosition);
        /**
         * 退货退款
         */
        void onReturnedGoodsItemClick(int groupPosition);
    }

    /**
     * Supplied by whatever holds this cell, so the cell can report its own index without tracking
     * it.
     */
    interface OrderListCellHandler {
        int childCellPosition(CustomerServiceCell cell);
    }


}
