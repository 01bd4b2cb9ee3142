/*
 * Shows the details of a closed order and lets the user delete it. The status layout calls
 * onPageRefresh, which fetches the order named by the "order_sn" intent extra. On success it
 * stores the order in mBean, gives its child items to ItemAdapter for the goods list, and fills
 * the other views and the remittance images through getOrderDetailInfo. The delete dialog reads
 * the order number from mBean, so deleting needs a detail request to have succeeded first. Both
 * requests store their subscription in mDisposable, which onDestroy disposes.
 */
package com.zaltezo.consumermall.home.mine.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleListView;
import com.dalmemex.combineview.common.ViewHolder;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.base.convention.OnPageRefreshListener;
import com.zaltezo.consumermall.home.mine.order.evaluation.OrderDetailBean;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisplayUtil;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.StringFormat;
import com.zaltezo.consumermall.util.TimeUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.QHStatusLayout;
import com.zaltezo.consumermall.view.dialog.AlertDialog;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 订单详情
 */
public class TradeCloseDetailActivity extends GenericActivity implements OnPageRefreshListener {

    private QHStatusLayout mStatusLayout;
    private FreeTitleBar fFreetitlebar;
    private SimpleListView mSimpleListView;
    private TextView tvNote;        //备注
    private LinearLayout llTradeManage;    //订单管理
    private TextView tvIntegral;    //积分
    private TextView tvOrderSn;     //订单编号
    private TextView tvShopName;     //店铺名
    private TextView tvTradeData;    //交易时间
    private TextView tvPayedAmount;    //实付金额
    private TextView tvOrderData;      //下单时间
    private TextView tvCloseData;//订单关闭时间
    private TextView tvOrderType;//订单状态
    private TextView tvTradeMoney;//交易金额
    private TextView tvExpressFee;//运费
    private TextView tvCreditAmount;//优惠金额
    private TextView tvGoodsMoney;//商品金额
    private TextView tvDeliveryName;//收货人姓名
    private TextView tvDeliveryPhone;//收货人手机号
    private TextView tvDeliveryAddress;//收货人收货地址

    /**
     * Order from the last successful detail request; stays null until then, and the delete request
     * reads its order number from here.
     */
    private OrderDetailBean mBean;

    /**
     * Holds whichever request subscribed most recently (detail or delete), since each overwrites
     * it; onDestroy disposes this one.
     */
    private Disposable mDisposable;

    /**
     * Container that receives one inflated image item per remittance picture.
     */
    private LinearLayout ll_remit_pic;
    private ImageView iv_remit_img;
    private LinearLayout ll_remit;//汇款信息
    private TextView tv_created, tv_remit_trade_id;//汇款信息

    @Override
    protected void bindView() {
        mStatusLayout = (QHStatusLayout) findViewById(R.id.mStatusLayout);
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_trade_close);
        mSimpleListView = (SimpleListView) findViewById(R.id.mSimpleListView);
        tvNote = (TextView) findViewById(R.id.tv_note);
        llTradeManage = (LinearLayout) findViewById(R.id.ll_trade_manage);
        tvIntegral = (TextView) findViewById(R.id.tv_integral);
        tvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
        tvShopName = (TextView) findViewById(R.id.tv_invoice_no);
        tvTradeData = (TextView) findViewById(R.id.tv_trade_data);
        tvPayedAmount = (TextView) findViewById(R.id.tv_payed_amount);
        tvOrderData = (TextView) findViewById(R.id.tv_order_data);
        tvCloseData = (TextView) findViewById(R.id.tv_close_data);
        tvOrderType = (TextView) findViewById(R.id.tv_order_type);
        tvTradeMoney = (TextView) findViewById(R.id.tv_trade_money);
        tvExpressFee = (TextView) findViewById(R.id.tv_express_fee);
        tvCreditAmount = (TextView) findViewById(R.id.tv_credit_amount);
        tvGoodsMoney = (TextView) findViewById(R.id.tv_goods_money);
        tvDeliveryName = (TextView) findViewById(R.id.tv_delivery_name);
        tvDeliveryPhone = (TextView) findViewById(R.id.tv_delivery_phone);
        tvDeliveryAddress = (TextView) findViewById(R.id.tv_delivery_address);
        tv_created = (TextView) findViewById(R.id.tv_created);
        tv_remit_trade_id = (TextView) findViewById(R.id.tv_remit_trade_id);
        iv_remit_img = (ImageView) findViewById(R.id.iv_remit_img);
        ll_remit = (LinearLayout) findViewById(R.id.ll_remit);
        ll_remit_pic = (LinearLayout) findViewById(R.id.ll_remit_pic);
    }

    /**
     * The content view is handed to the status layout and this activity is registered as its
     * page-refresh listener, so onPageRefresh is the method that loads the order.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.order_detail);

        mStatusLayout.setContentView(this.findViewById(R.id.sc_content));
        mStatusLayout.setOnPageRefreshListener(this);
        mStatusLayout.notifyRefresh();

        setOnDelClickListener();
    }

    /**
     * Copies the order's fields into the header, amount, address and remittance views; a null bean
     * leaves every view as it is.
     */
    private void getOrderDetailInfo(final OrderDetailBean mBean) {
        if (mBean != null) {
            tvOrderType.setText(mBean.getOrder_status());
            tvNote.setText(mBean.getRemark());
            tvShopName.setText(mBean.getName());
            tvOrderSn.setText(mBean.getOrder_sn());
            tvDeliveryPhone.setText(mBean.getMobile());
            tvDeliveryName.setText(mBean.getDel_name());
            tvIntegral.setText("¥ " + mBean.getCredit_amount());
            tvExpressFee.setText("¥ " + mBean.getExpress_fee());
            // Goods amount is derived as total minus express fee, e.g. total 105 and fee 5 show
            // 100 after the "¥ " prefix.
            tvGoodsMoney.setText("¥ " + (mBean.getTotal_amount() - mBean.getExpress_fee()));
            // Without account info the whole trade-management block is hidden rather than filled,
            // so trade money and trade time are only set when it exists.
            if (mBean.getAccountInfo() != null) {
                tvTradeMoney.setText("¥ " + mBean.getAccountInfo().getMoney());
                tvTradeData.setText(TimeUtil.formatDate(ServerFiled.covertTime(mBean.getAccountInfo().getCreated()), "yyyy-MM-dd HH:mm:ss"));
            } else {
                llTradeManage.setVisibility(View.GONE);
            }
            tvPayedAmount.setText("¥ " + mBean.getPayed_amount());
            tvCreditAmount.setText("¥ " + mBean.getDiscount_amount());
            // Close time comes from the order's updated field and is set only when that field is
            // present.
            if (mBean.getUpdated() != null) {
                tvCloseData.setText(TimeUtil.formatDate(ServerFiled.covertTime(mBean.getUpdated()), "yyyy-MM-dd HH:mm:ss"));
            }
            tvOrderData.setText(TimeUtil.formatDate(ServerFiled.covertTime(mBean.getCreated()), "yyyy-MM-dd HH:mm:ss"));
            // Each address part goes through NullableUtil.string, then the parts are joined with
            // no separator, from province down to the street address.
            tvDeliveryAddress.setText(NullableUtil.string(mBean.getProvince())
                            + NullableUtil.string(mBean.getCity())
                            + NullableUtil.string(mBean.getArea())
                            + NullableUtil.string(mBean.getTown())
                            + NullableUtil.string(mBean.getVill())
            + NullableUtil.string(mBean.getAddress()));

            if (mBean != null && mBean.getRemit_info() != null) {
                ll_remit.setVisibility(View.VISIBLE);
                OrderDetailBean.RemitInfoBean remit_info = mBean.getRemit_info();
                // Remittance creation time is in seconds; multiplying by the long literal 1000L
                // converts it to milliseconds with long arithmetic.
                tv_created.setText(TimeUtil.getTimeString(remit_info.getCreated() * 1000L));
                tv_remit_trade_id.setText(remit_info.getRemit_trade_id());
                // Appending a comma before splitting means String.split drops the trailing empty
                // entry: "a.jpg,b.jpg" gives two URLs, and an empty string gives "," which splits
                // into no URLs, so no image items are added.
                final String[] imgs = (mBean.getRemit_info().getRemit_img() + ",").split(",");
                for (int i = 0; i < imgs.length; i++) {
                    // Inflated with no parent; the item is attached below through addView.
                    @SuppressLint("InflateParams") final View view = View.inflate(TradeCloseDetailActivity.this, R.layout.list_item_img, null);
                    final ImageView iv = (ImageView) view.findViewById(R.id.iv_img);
                    // Each picture is a square one quarter of the screen width minus 6dp; on a
                    // 1080px screen where 6dp is 18px, that is 270 - 18 = 252px per side.
                    int width = iv.getResources().getDisplayMetrics().widthPixels / 4;
                    int decorPic = DisplayUtil.dip2px(iv.getContext(), 6);
                    width = width - decorPic;
                    // The cast relies on the image view's parent in list_item_img being a
                    // LinearLayout.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = width;
                    iv.setLayoutParams(layoutParams);
                    GlideHelper.loadImage(TradeCloseDetailActivity.this, imgs[i], iv);
                    ll_remit_pic.addView(view);
                }
            }
        }

    }

    /**
     * Confirmation on the delete button: the positive button sends the delete request with the
     * login token and mBean's order number, and the negative button's handler does nothing.
     */
    private void setOnDelClickListener() {
        findViewById(R.id.tv_del_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(TradeCloseDetailActivity.this).builder().setMsg("确认要删除该订单？")
                        .setPositiveButton("删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HttpHandler.create(OrderService.class)
                                        .getDeleteOrder(LoginHelper.getToken(), mBean.getOrder_sn())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new TaskObserver<BaseBean>() {
                                            @Override
                                            public void onSuccess(BaseBean baseBean) {
                                                // On success only the server's message is toasted;
                                                // this handler neither changes the page nor closes
                                                // it.
                                                ToastUtil.showToast(TradeCloseDetailActivity.this, baseBean.getMessage());
                                            }

                                            @Override
                                            public void onFailure(ExceptionBean exceptionBean) {
                                                // Failures are turned into a readable message by
                                                // ExceptionConstant.statusCovert.
                                                showToast(ExceptionConstant.statusCovert(TradeCloseDetailActivity.this, exceptionBean));
                                            }

                                            @Override
                                            public void onSubscribe(Disposable disposable) {
                                                mDisposable = disposable;
                                            }
                                        });
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });
    }

    /**
     * Loads the order; the order number is read from the intent on every refresh, and the request
     * runs on the io scheduler with its callbacks delivered on the main thread.
     */
    @Override
    public void onPageRefresh() {
        String order_sn = getIntent().getStringExtra("order_sn");
        HttpHandler.create(OrderService.class)
                .getOrderDetailInfo(LoginHelper.getToken(), order_sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<OrderDetailBean>() {
                    @Override
                    public void onSuccess(final OrderDetailBean mOrderDetailBean) {
                        // The adapter and mBean take the new order before the views are filled, so
                        // the goods list, the delete button and the detail fields all use the same
                        // response.
                        ItemAdapter mItemAdapter = new ItemAdapter(mOrderDetailBean);
                        TradeCloseDetailActivity.this.mBean = mOrderDetailBean;
                        mSimpleListView.setAdapter(mItemAdapter);
                        getOrderDetailInfo(mOrderDetailBean);
                        // The status layout switches to the content only after every view has been
                        // filled.
                        mStatusLayout.notifySuccess();
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        // On failure the status layout shows its failure state and a toast
                        // explains the error.
                        mStatusLayout.notifyFailure();
                        showToast(ExceptionConstant.statusCovert(TradeCloseDetailActivity.this, exceptionBean));
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                    }
                });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_trade_close_detail;
    }

    /**
     * Adapter for the goods list; each row is one entry of the order's child list, and the count
     * is that list's size.
     */
    private class ItemAdapter extends SimpleListView.Adapter<ItemHolder> {
        private OrderDetailBean value;

        public ItemAdapter(OrderDetailBean mOrderDetailBean) {
            this.value = mOrderDetailBean;
        }

        @Override
        public ItemHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Every row inflates a fresh layout_wait_pay_goods_item with no parent.
            return new ItemHolder(View.inflate(TradeCloseDetailActivity.this, R.layout.layout_wait_pay_goods_item, null));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // A null child entry is skipped, leaving that row's views as inflated.
            OrderDetailBean.ChildBean childBean = value.getChild().get(position);
            if (childBean != null) {
                // Flavor text goes through StringFormat.string, while the name is set directly;
                // price and quantity get "¥" and "X" prefixes.
                holder.tvFlavor.setText(StringFormat.string(childBean.getPvname()));
                holder.tvGoodsName.setText(childBean.getName());
                holder.tvMoney.setText("¥" + childBean.getPrice());
                holder.tvNumber.setText("X" + childBean.getQuantity());
                GlideHelper.loadImage(TradeCloseDetailActivity.this, childBean.getGoods_img_url(), holder.ivGoodsPic);
            }
        }

        @Override
        public int getCount() {
            return value.getChild().size();
        }
    }

    /**
     * Row holder for the goods list; bindView looks up the row's flavor, quantity, picture, name
     * and price views.
     */
    private class ItemHolder extends ViewHolder {
        private TextView tvFlavor;
        private TextView tvNumber;
        private ImageView ivGoodsPic;
        private TextView tvGoodsName;
        private TextView tvMoney;

        public ItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            tvFlavor = (TextView) findViewById(R.id.tv_flavor);
            tvNumber = (TextView) findViewById(R.id.tv_number);
            ivGoodsPic = (ImageView) findViewById(R.id.iv_goods_pic);
            tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
            tvMoney = (TextView) findViewById(R.id.tv_money);
        }
    }

    /**
     * The superclass teardown runs first, then the latest request subscription is disposed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
    }
}
