/*
 * Lays out one order from the order list as a header row, one row per product and a footer row,
 * and reports taps to a listener. The row count is the product count plus two, or zero with no
 * source or no products. Position 0 is type 0 (header), the last position is type 2 (footer) and
 * the rest are type 1, with position p showing product p - 1. The footer shows up to two action
 * buttons chosen by the order's status string. Every click reports the cell index that
 * OrderListCellHandler returns at click time; clicks do nothing while no listener is set.
 */
package com.zaltezo.consumermall.home.mine.order.order;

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
import com.zaltezo.consumermall.home.mine.order.OrderListBean;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.StringFormat;
import com.zaltezo.consumerstore.R;

import java.util.Locale;

class OrderCell extends RecyclerViewCell<RecyclerItemHolder> implements DataSourceUpdater<OrderListBean.ListBean> {
    private OnOrderActionItemClickListener onOrderActionItemClickListener;
    /**
     * Stored by updateSource and read live by getCount, getItemViewType and every bind.
     */
    private OrderListBean.ListBean source;
    /**
     * Maps this cell to its index among the parent's cells; asked on each click, so the reported
     * index is the cell's place at click time, not at bind time.
     */
    private OrderListCellHandler mCellHandler;

    public void setOnOrderActionItemClickListener(OnOrderActionItemClickListener onOrderActionItemClickListener) {
        this.onOrderActionItemClickListener = onOrderActionItemClickListener;
    }

    public void setCellHandler(OrderListCellHandler cellHandler) {
        this.mCellHandler = cellHandler;
    }

    @Override
    protected RecyclerItemHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        // getItemViewType only produces 0, 1 or 2, so each call here gets one of the three
        // holders.
        RecyclerItemHolder holder = null;
        if (viewType == 0) {
            holder = new TitleHolder(layoutInflater.inflate(R.layout.list_item_order_goods, viewGroup, false));
        } else if (viewType == 1) {
            holder = new OrderGoodsItemHolder(layoutInflater.inflate(R.layout.list_item_mine_order_goods, viewGroup, false));
        } else if (viewType == 2) {
            holder = new FooterHolder(layoutInflater.inflate(R.layout.list_item_order_list_footer, viewGroup, false));
        }
        return holder;
    }

    @Override
    protected void onBindViewHolder(RecyclerItemHolder baseHolder, int position) {
        if (baseHolder instanceof TitleHolder) {
            final TitleHolder titleHolder = (TitleHolder) baseHolder;
            titleHolder.bindData(source);
            // A new click listener is installed on each bind and replaces the one from the
            // holder's previous binding.
            titleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOrderActionItemClickListener != null) {
                        onOrderActionItemClickListener.onShopItemClick(mCellHandler.childCellPosition(OrderCell.this));
                    }
                }
            });
        } else if (baseHolder instanceof OrderGoodsItemHolder) {
            final OrderGoodsItemHolder goodsHolder = (OrderGoodsItemHolder) baseHolder;
            // Row 0 is the header, hence position - 1: with 3 products, positions 1 to 3 show
            // products 0 to 2 and position 4 is the footer.
            goodsHolder.bindData(source.getChild().get(position - 1));
            goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOrderActionItemClickListener != null) {
                        onOrderActionItemClickListener.onItemClick(mCellHandler.childCellPosition(OrderCell.this));

                    }
                }
            });
        } else if (baseHolder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) baseHolder;
            footerHolder.bindData(source);
            String status = source.getStatus();
            // Both buttons are made visible before the status branches because holders are
            // recycled; without this, a button hidden while bound to one order would stay hidden
            // when the holder shows an order with another status.
            footerHolder.actionSecondary.setVisibility(View.VISIBLE);
            footerHolder.actionPrimary.setVisibility(View.VISIBLE);
            // Status "1" shows both buttons: the secondary one reports onCancelItemClick and the
            // primary one reports onPayItemClick.
            if ("1".equals(status)) {
                footerHolder.actionSecondary.setText(R.string.cancel_order);
                footerHolder.actionSecondary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onOrderActionItemClickListener != null) {
                            onOrderActionItemClickListener.onCancelItemClick(mCellHandler.childCellPosition(OrderCell.this));

                        }
                    }
                });

                footerHolder.actionPrimary.setText(R.string.go_pay);
                footerHolder.actionPrimary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onOrderActionItemClickListener != null) {
                            onOrderActionItemClickListener.onPayItemClick(mCellHandler.childCellPosition(OrderCell.this));

                        }
                    }
                });
            } else if ("2".equals(status)) {
                // Status "2" shows only the secondary button, which reports onRemindItemClick.
                footerHolder.actionSecondary.setText(R.string.remind_shipments);
                footerHolder.actionPrimary.setVisibility(View.GONE);
                footerHolder.actionSecondary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onOrderActionItemClickListener != null) {
                            onOrderActionItemClickListener.onRemindItemClick(mCellHandler.childCellPosition(OrderCell.this));
                        }
                    }
                });
            } else if ("3".equals(status)) {
                // Status "3" shows both buttons: the primary one reports onConfirmItemClick and
                // the secondary one reports onCheckLogisticsItemClick.
                footerHolder.actionPrimary.setText(R.string.delivery_reminder);
                footerHolder.actionPrimary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onOrderActionItemClickListener != null) {
                            onOrderActionItemClickListener.onConfirmItemClick(mCellHandler.childCellPosition(OrderCell.this));

                        }
                    }
                });

                footerHolder.actionSecondary.setText(R.string.check_logistics);
                footerHolder.actionSecondary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onOrderActionItemClickListener != null) {
                            onOrderActionItemClickListener.onCheckLogisticsItemClick(mCellHandler.childCellPosition(OrderCell.this));

                        }
                    }
                });
            } else if ("4".equals(status)) {
                // Status "4" shows only the primary button, which reports onEvaluationItemClick.
                footerHolder.actionPrimary.setText(R.string.order_evaluate);
                footerHolder.actionSecondary.setVisibility(View.GONE);
                footerHolder.actionPrimary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onOrderActionItemClickListener != null) {
                            onOrderActionItemClickListener.onEvaluationItemClick(mCellHandler.childCellPosition(OrderCell.this));

                        }
                    }
                });
            } else if ("5".equals(status)) {
                // Statuses "5" and "6" render identically: only the primary button is shown, and
                // it reports onAddEvaluationItemClick.
                footerHolder.actionPrimary.setText(R.string.chase_ratings);
                footerHolder.actionSecondary.setVisibility(View.GONE);
                footerHolder.actionPrimary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onOrderActionItemClickListener != null) {
                            onOrderActionItemClickListener.onAddEvaluationItemClick(mCellHandler.childCellPosition(OrderCell.this));
                        }
                    }
                });
            } else if ("6".equals(status)) {
                footerHolder.actionPrimary.setText(R.string.chase_ratings);
                footerHolder.actionSecondary.setVisibility(View.GONE);
                footerHolder.actionPrimary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onOrderActionItemClickListener != null) {
                            onOrderActionItemClickListener.onAddEvaluationItemClick(mCellHandler.childCellPosition(OrderCell.this));

                        }
                    }
                });
            } else if ("8".equals(status)) {
                // Status "8": the primary button reports onDeleteItemClick, and the secondary
                // button gets its text and listener but is then hidden, so only the delete action
                // is visible.
                footerHolder.actionPrimary.setText(R.string.delete);
                footerHolder.actionPrimary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onOrderActionItemClickListener != null) {
                            onOrderActionItemClickListener.onDeleteItemClick(mCellHandler.childCellPosition(OrderCell.this));

                        }
                    }
                });

                footerHolder.actionSecondary.setText(R.string.chase_ratings);
                footerHolder.actionSecondary.setVisibility(View.GONE);
                footerHolder.actionSecondary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onOrderActionItemClickListener != null) {
                            onOrderActionItemClickListener.onAddEvaluationItemClick(mCellHandler.childCellPosition(OrderCell.this));

                        }
                    }
                });
            } else {
                // Any other status, including "7" or a null status (equals on a literal returns
                // false for null), hides both buttons; a hidden button keeps the text and listener
                // from its last binding but cannot be tapped.
                footerHolder.actionSecondary.setVisibility(View.GONE);
                footerHolder.actionPrimary.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getCount() {
        // Example: 3 products give 1 + 3 + 1 = 5 rows. An order with no products shows nothing,
        // not even a header or footer.
        if (source == null) {
            return 0;
        } else {
            if (NullableUtil.listSize(source.getChild()) == 0) {
                return 0;
            } else {
                return (1 + source.getChild().size()) + 1;
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With 5 rows: position 0 gives 0, position 4 gives 2 and positions 1 to 3 give 1; a
        // non-zero count is at least 3, so the header and footer never collide.
        if (position == 0) {
            return 0;
        } else if (position == getCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void updateSource(OrderListBean.ListBean source) {
        // Only stores the reference; nothing here asks for a redraw.
        this.source = source;
    }

    @layoutId(R.layout.list_item_order_goods)
    static class TitleHolder extends RecyclerItemHolder implements DataViewBinder<OrderListBean.ListBean> {
        private TextView tvMerchantName;
        private TextView tvStatus;

        public TitleHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(OrderListBean.ListBean source) {
            // Shows the order's name and its order_status text from the same ListBean as the
            // footer.
            tvMerchantName.setText(source.getName());
            tvStatus.setText(source.getOrder_status());
        }

        @Override
        protected void bindView() {
            tvStatus = findViewById(R.id.tv_status);
            tvMerchantName = findViewById(R.id.tv_merchant_name);
        }
    }


    @layoutId(R.layout.list_item_mine_order_goods)
    static class OrderGoodsItemHolder extends RecyclerItemHolder implements DataViewBinder<OrderListBean.ListBean.ChildBean> {
        private ImageView ivPicture;
        private TextView tvName;
        private TextView tvSpecification;
        private TextView tvPrice;
        private TextView tvQuantity;

        public OrderGoodsItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(OrderListBean.ListBean.ChildBean source) {
            GlideHelper.loadImage(itemView.getContext(), source.getGoods_img_url(), ivPicture);
            tvName.setText(source.getName());
            // The price is joined to a currency sign exactly as received, with no number
            // formatting.
            tvPrice.setText("¥" + source.getPrice());
            tvQuantity.setText(String.format(Locale.CHINA, "x%s", source.getQuantity()));
            tvSpecification.setText(StringFormat.string(source.getPvname()));
        }

        @Override
        protected void bindView() {
            ivPicture = findViewById(R.id.iv_picture);
            tvName = findViewById(R.id.tv_name);
            tvSpecification = findViewById(R.id.tv_specification);
            tvPrice = findViewById(R.id.tv_price);
            tvQuantity = findViewById(R.id.tv_quantity);
        }
    }

    @layoutId(R.layout.list_item_order_list_footer)
    static class FooterHolder extends RecyclerItemHolder implements DataViewBinder<OrderListBean.ListBean> {
        private TextView tvTotal;
        public TextView actionSecondary;
        public TextView actionPrimary;

        public FooterHolder(View itemView) {
            super(itemView);
        }

        public void hideActionPrimary() {
            // Removes the secondary button's right margin before hiding the primary one, so the
            // secondary button sits at the edge where the primary one was.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) actionSecondary.getLayoutParams();
            lp.rightMargin = 0;
            actionSecondary.setLayoutParams(lp);
            actionPrimary.setVisibility(View.GONE);
        }

        @Override
        public void bindData(OrderListBean.ListBean source) {
            // The product count fills %1$s and the amount fills %2$s; the footer row exists only
            // when there is at least one product, so getChild is non-empty here.
            tvTotal.setText(String.format("共%1$s种商品 支付金额:￥%2$s", source.getChild().size(), source.getAmount()));
        }

        @Override
        protected void bindView() {
            tvTotal = findViewById(R.id.tv_total);
            actionSecondary = findViewById(R.id.action_secondary);
            actionPrimary = findViewById(R.id.action_primary);
        }
    }

    /**
     * Every callback receives the index from OrderListCellHandler.childCellPosition, not a
     * RecyclerView adapter position.
     */
    interface OnOrderActionItemClickListener {
        void onItemClick(int childCellPosition);

        void onAddEvaluationItemClick(int childCellPosition);

        void onEvaluationItemClick(int childCellPosition);

        void onPayItemClick(int childCellPosition);

        void onCancelItemClick(int childCellPosition);

        void onDeleteItemClick(int childCellPosition);

        void onConfirmItemClick(int childCellPosition);

        void onRemindItemClick(int childCellPosition);

        void onCheckLogisticsItemClick(int childCellPosition);

        void onShopItemClick(int childCellPosition);

    }

    /**
     * Implemented by the owner of the cells, which alone knows where a given OrderCell sits among
     * them.
     */
    interface OrderListCellHandler {
        int childCellPosition(OrderCell orderCell);
    }

}
