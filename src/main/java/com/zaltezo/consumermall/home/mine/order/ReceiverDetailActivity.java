/*
 * Shows the details of one order, chosen by the "order_sn" intent extra, and lets the buyer
 * confirm receipt, track logistics, dial customer service, chat with the seller or file a
 * complaint. onPageRefresh fetches the order through OrderService on an IO thread and handles the
 * result on the main thread. There it fills the summary fields, the remittance thumbnails and the
 * goods list built by ItemAdapter and ItemHolder. The loaded order is kept in mBean, which the
 * click listeners read when tapped, so those actions rely on a load having succeeded. An EventBus
 * post tagged "complain" reloads the page, and onDestroy disposes the stored subscription and
 * unregisters from the bus.
 */
package com.zaltezo.consumermall.home.mine.order;

import android.content.Intent;
import android.net.Uri;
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
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.IMHelper;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.IMService;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.model.remote.bean.IMBasicBean;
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
import com.zaltezo.consumermall.view.dialog.PromptDialog;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ReceiverDetailActivity extends GenericActivity implements OnPageRefreshListener {
    /**
     * Wraps the scroll content and is switched by notifySuccess or notifyFailure after each load;
     * this activity is its refresh listener.
     */
    private QHStatusLayout mStatusLayout;
    private FreeTitleBar fFreetitlebar;
    /**
     * Holds only the most recent subscription, from either the order load or the seller lookup,
     * because each onSubscribe overwrites it; onDestroy disposes whichever one is stored.
     */
    private Disposable mDisposable;
    private SimpleListView mSimpleListView;

    private TextView tvNote, tvIntegral, tvOrderSn, tvShopName, tvTradeData, tvTradeMoney, tvPayedAmount, tvOrderData, tvOrderType;
    private TextView tvExpressFee, tvCreditAmount, tvGoodsMoney, tvLogisticsSn, tvDeliveryData, tvLogisticsName, tvDeliveryName;
    private TextView tvDeliveryPhone, tvDeliveryAddress;
    private LinearLayout ll_remit, ll_remit_pic;
    private TextView tv_created, tv_remit_trade_id;
    private ImageView iv_remit_img;
    /**
     * Seller chat info cached after the first successful lookup, so later taps on contact seller
     * open the chat without another request.
     */
    private IMBasicBean imBasicBean;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_receiver_detail;
    }

    /**
     * Order from the latest successful load; null until then, and read at click time by the
     * logistics, confirm, dial and contact listeners.
     */
    private OrderDetailBean mBean;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Registering here pairs with the unregister in onDestroy, so the "complain" subscriber
        // below receives posts only between the two.
        EventBus.getDefault().register(this);
        fFreetitlebar.setTitle(R.string.order_detail);
        // The status layout wraps sc_content, and the later notifySuccess or notifyFailure calls
        // decide what it shows.
        mStatusLayout.setContentView(findViewById(R.id.sc_content));
        // The listener is attached before notifyRefresh, so a refresh started by that call reaches
        // onPageRefresh.
        mStatusLayout.setOnPageRefreshListener(this);
        mStatusLayout.notifyRefresh();
        // These four listeners read mBean when clicked, not now; the complaint listener is set
        // after each load instead, with the loaded order.
        setOnLookClickListener();
        setOnTakeOverClickListener();
        setOnMakeACallClickListener();
        setOnContactSellerClickListener();
    }

    /**
     * Runs for any EventBus post tagged "complain" that carries a String; the message is ignored
     * and the whole order is fetched again, including can_complain_seller.
     */
    @Subscriber(tag = "complain")
    private void getComplain(String msg) {
        onPageRefresh();
    }

    /**
     * Copies one loaded order into the views; it is called from the load's success callback on the
     * main thread, before mBean is replaced.
     */
    private void getOrderDetailInfo(OrderDetailBean orderDetailBean) {
        tvOrderType.setText(orderDetailBean.getOrder_status());
        tvNote.setText(orderDetailBean.getRemark());
        tvShopName.setText(orderDetailBean.getName());
        tvOrderSn.setText(orderDetailBean.getOrder_sn());
        tvDeliveryPhone.setText(orderDetailBean.getMobile());
        tvDeliveryName.setText(orderDetailBean.getDel_name());
        // Amounts are shown as the getter's value after a "¥ " prefix, with no rounding or
        // formatting applied here.
        tvExpressFee.setText("¥ " + orderDetailBean.getExpress_fee());
        // The goods amount is derived rather than read: the total minus the express fee, so a
        // total of 58 with a fee of 8 shows 50 after the prefix. The exact digits follow the
        // getters' numeric type.
        tvGoodsMoney.setText("¥ " + (orderDetailBean.getTotal_amount() - orderDetailBean.getExpress_fee()));
        tvIntegral.setText("¥ " + orderDetailBean.getCredit_amount());
        tvPayedAmount.setText("¥ " + orderDetailBean.getPayed_amount());
        tvLogisticsName.setText(orderDetailBean.getDeli_name());
        // A flag of "0" hides the complaint button; no branch here makes it visible again, so it
        // stays gone on later reloads of this activity.
        if (orderDetailBean.getCan_complain_seller().toString().equals("0")) {
            findViewById(R.id.tv_complaint).setVisibility(View.GONE);
        }
        tvLogisticsSn.setText(orderDetailBean.getExpress_number());
        tvCreditAmount.setText("¥ " + orderDetailBean.getDiscount_amount());
        tvTradeMoney.setText("¥ " + orderDetailBean.getAccountInfo().getMoney());
        // Each server time goes through ServerFiled.covertTime and is then formatted as
        // year-month-day hour:minute:second.
        tvDeliveryData.setText(TimeUtil.formatDate(ServerFiled.covertTime(orderDetailBean.getSend_time()),
                "yyyy-MM-dd HH:mm:ss"));
        tvTradeData.setText(TimeUtil.formatDate(ServerFiled.covertTime(orderDetailBean.getAccountInfo().getCreated()),
                "yyyy-MM-dd HH:mm:ss"));
        tvOrderData.setText(
                TimeUtil.formatDate(ServerFiled.covertTime(orderDetailBean.getCreated()), "yyyy-MM-dd HH:mm:ss"));
        // The address parts are joined with no separator, and NullableUtil.string is applied to
        // each part before joining.
        tvDeliveryAddress.setText(NullableUtil.string(orderDetailBean.getProvince())
                + NullableUtil.string(orderDetailBean.getCity()) + NullableUtil.string(orderDetailBean.getArea())
                + NullableUtil.string(orderDetailBean.getTown()) + NullableUtil.string(orderDetailBean.getVill()) + NullableUtil.string(orderDetailBean.getAddress()));
        // The remittance block is shown only when the order carries remittance info; otherwise
        // ll_remit keeps the visibility set in the layout.
        if (orderDetailBean != null && orderDetailBean.getRemit_info() != null) {
            ll_remit.setVisibility(View.VISIBLE);
            OrderDetailBean.RemitInfoBean remit_info = orderDetailBean.getRemit_info();
            // The remit creation value is multiplied by 1000L before formatting, and the long
            // literal keeps the product in long arithmetic.
            tv_created.setText(TimeUtil.getTimeString(remit_info.getCreated() * 1000L));
            tv_remit_trade_id.setText(remit_info.getRemit_trade_id());
            //动态添加imageview
            String[] split = (orderDetailBean.getRemit_info().getRemit_img() + ",").split(",");
            // Clearing first stops thumbnails from earlier loads from stacking up when the page
            // reloads.
            ll_remit_pic.removeAllViews();

            for (int i = 0; i < split.length; i++) {
                View item = View.inflate(this, R.layout.list_item_img, null);
                ImageView iv_img = (ImageView) item.findViewById(R.id.iv_img);
                // Each thumbnail is a square a quarter of the screen width, less 6 dp converted to
                // pixels. On a 1080 px wide screen at density 3 that is 270 − 18 = 252 px.
                int width = (iv_img.getResources().getDisplayMetrics().widthPixels / 4) - DisplayUtil.dip2px(iv_img.getContext(), 6);
                //设置宽高
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_img.getLayoutParams();
                layoutParams.height = width;
                layoutParams.width = width;
                iv_img.setLayoutParams(layoutParams);
                GlideHelper.loadImage(this, split[i], iv_img);

                // Thumbnails are appended to ll_remit_pic, which is cleared before the loop.
                ll_remit_pic.addView(item);
            }
        }
    }

    /**
     * Confirm receipt first asks in a dialog; only the positive button sends getConfirmGoods with
     * the token and the loaded order number, and the negative button just closes the dialog.
     */
    private void setOnTakeOverClickListener() {
        findViewById(R.id.tv_take_over).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PromptDialog(ReceiverDetailActivity.this).builder().setTitle("确定收货？").setMsg("请检查收到的商品无误！")
                        .setPositiveButton("确定收货", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HttpHandler.create(OrderService.class)
                                        .getConfirmGoods(LoginHelper.getToken(), mBean.getOrder_sn())
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new TaskObserver<BaseBean>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {

                                            }

                                            @Override
                                            public void onSuccess(BaseBean base) {
                                                // The server message is toasted for every response,
                                                // but the page closes only when the code equals the
                                                // success code, so any other reply leaves the order
                                                // on screen.
                                                ToastUtil.showToast(ReceiverDetailActivity.this, base.getMessage());
                                                if (base.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS){
                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void onFailure(ExceptionBean e) {
                                                showToast(ExceptionConstant.statusCovert(ReceiverDetailActivity.this, e));
                                                // On code 10017 the user is sent to LoginActivity
                                                // with this page's order_sn and class name, and this
                                                // page is closed.
                                                if (e.getCode() == ExceptionConstant.CODE_TOKEN_EXPIRATION) {
                                                    Intent intent = new Intent(ReceiverDetailActivity.this, LoginActivity.class);
                                                    intent.putExtra("className", ReceiverDetailActivity.class.getName());
                                                    // The order number passed on is this activity's own
                                                    // intent extra rather than mBean's, the same value
                                                    // onPageRefresh reads.
                                                    intent.putExtra("order_sn", getIntent().getStringExtra("order_sn"));
                                                    startActivity(intent);
                                                    finish();
                                                }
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
     * ACTION_DIAL only opens the dialer prefilled with the service number from the loaded order;
     * the user still places the call.
     */
    private void setOnMakeACallClickListener() {
        findViewById(R.id.ll_make_a_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + mBean.getKefu_tel()));
                startActivity(dialIntent);
            }
        });
    }

    /**
     * Opens LogisticsDetailActivity for the loaded order, passing its number under the same
     * "order_sn" key this activity reads.
     */
    private void setOnLookClickListener() {
        findViewById(R.id.tv_view_logistics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceiverDetailActivity.this, LogisticsDetailActivity.class);
                intent.putExtra("order_sn", mBean.getOrder_sn());
                startActivity(intent);
            }
        });
    }

    /**
     * The seller's chat group is looked up through IMService at most until one lookup succeeds;
     * after that the cached imBasicBean is reused, and after a failure the next tap tries again.
     */
    private void setOnContactSellerClickListener() {
        findViewById(R.id.ll_contact_seller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imBasicBean == null) {
                    HttpHandler.create(IMService.class)
                            .getIMBasicInfoBySeller(LoginHelper.getToken(), mBean.getSeller_id())
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<IMBasicBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // This overwrites any stored order-load subscription, so
                                    // onDestroy then disposes this lookup instead.
                                    mDisposable = d;
                                }

                                @Override
                                public void onSuccess(IMBasicBean bean) {
                                    imBasicBean = bean;
                                    // The result is cached before the chat opens, and startChat
                                    // receives the seller's im_group with null as its third
                                    // argument.
                                    IMHelper.startChat(ReceiverDetailActivity.this, imBasicBean.getIm_group(), null);
                                }

                                @Override
                                public void onFailure(ExceptionBean e) {
                                    showToast(ExceptionConstant.statusCovert(ReceiverDetailActivity.this, e));
                                }
                            });
                } else {
                    IMHelper.startChat(ReceiverDetailActivity.this, imBasicBean.getIm_group(), null);
                }
            }
        });
    }

    /**
     * Set again after every successful load with that load's order, so the complaint screen gets
     * the id, order number and shop name currently shown.
     */
    private void setOnComplaintClickListener(final OrderDetailBean orderDetail) {
        findViewById(R.id.tv_complaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceiverDetailActivity.this, ComplaintActivity.class);
                intent.putExtra("id",orderDetail.getId());
                intent.putExtra("orderSn",orderDetail.getOrder_sn());
                intent.putExtra("shopName",orderDetail.getName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void bindView() {
        mStatusLayout = (QHStatusLayout) findViewById(R.id.mStatusLayout);
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_wait_pay_detail);
        mSimpleListView = (SimpleListView) findViewById(R.id.mSimpleListView);
        tvNote = (TextView) findViewById(R.id.tv_note);
        tvIntegral = (TextView) findViewById(R.id.tv_integral);
        tvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
        // The shop name view is resolved from tv_invoice_no.
        tvShopName = (TextView) findViewById(R.id.tv_invoice_no);
        tvTradeData = (TextView) findViewById(R.id.tv_trade_data);
        tvTradeMoney = (TextView) findViewById(R.id.tv_trade_money);
        tvPayedAmount = (TextView) findViewById(R.id.tv_payed_amount);
        tvOrderData = (TextView) findViewById(R.id.tv_order_data);
        tvOrderType = (TextView) findViewById(R.id.tv_order_type);
        tvExpressFee = (TextView) findViewById(R.id.tv_express_fee);
        tvCreditAmount = (TextView) findViewById(R.id.tv_credit_amount);
        tvGoodsMoney = (TextView) findViewById(R.id.tv_goods_money);
        tvLogisticsSn = (TextView) findViewById(R.id.tv_logistics_sn);
        tvDeliveryData = (TextView) findViewById(R.id.tv_delivery_data);
        tvLogisticsName = (TextView) findViewById(R.id.tv_logistics_name);
        tvDeliveryName = (TextView) findViewById(R.id.tv_delivery_name);
        tvDeliveryPhone = (TextView) findViewById(R.id.tv_delivery_phone);
        tvDeliveryAddress = (TextView) findViewById(R.id.tv_delivery_address);

        tv_created = (TextView) findViewById(R.id.tv_created);
        tv_remit_trade_id = (TextView) findViewById(R.id.tv_remit_trade_id);
        iv_remit_img = (ImageView) findViewById(R.id.iv_remit_img);
        ll_remit = (LinearLayout) findViewById(R.id.ll_remit);
        ll_remit_pic = (LinearLayout) findViewById(R.id.ll_remit_pic);
    }

    @Override
    public void onPageRefresh() {
        // The order number is read from the launching intent on every call, so each reload fetches
        // the same order.
        String orderSn = getIntent().getStringExtra("order_sn");
        HttpHandler.create(OrderService.class).getOrderDetailInfo(LoginHelper.getToken(), orderSn)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<OrderDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onSuccess(OrderDetailBean orderDetail) {
                        // A new adapter per load replaces the previous goods list as a whole.
                        ItemAdapter itemAdapter = new ItemAdapter(orderDetail);
                        mSimpleListView.setAdapter(itemAdapter);
                        getOrderDetailInfo(orderDetail);
                        // mBean is assigned only on success; a failed reload keeps the previous
                        // order for the click listeners.
                        mBean = orderDetail;
                        setOnComplaintClickListener(orderDetail);
                        mStatusLayout.notifySuccess();
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        // A failure switches the status layout to its failure state and toasts the
                        // message converted from the exception.
                        mStatusLayout.notifyFailure();
                        showToast(ExceptionConstant.statusCovert(ReceiverDetailActivity.this, e));
                    }
                });
    }

    /**
     * Binds the order's child items as goods rows; the count and each position come from
     * orderDetail.getChild(), which must be non-null.
     */
    private class ItemAdapter extends SimpleListView.Adapter<ItemHolder> {
        private OrderDetailBean orderDetail;

        public ItemAdapter(OrderDetailBean orderDetail) {
            this.orderDetail = orderDetail;
        }

        @Override
        public ItemHolder onCreateHolder(ViewGroup parent, int viewType) {
            ItemHolder holder = new ItemHolder(
                    View.inflate(ReceiverDetailActivity.this, R.layout.layout_receiver_goods_list, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // A null child leaves its row as inflated, with no text, image or click handler set.
            final OrderDetailBean.ChildBean childBean = orderDetail.getChild().get(position);
            if (childBean != null) {
                holder.tvFlavor.setText(StringFormat.string(childBean.getPvname()));
                holder.tvGoodsName.setText(childBean.getName());
                holder.tvMoney.setText("¥" + childBean.getPrice());
                holder.tvNumber.setText("X" + childBean.getQuantity());

                GlideHelper.loadImage(ReceiverDetailActivity.this, childBean.getGoods_img_url(), holder.ivGoodsPic);
                // A refund flag of "1" swaps the after-sale button for a label showing the refund
                // name.
                if (childBean.getIs_apply_refund().toString().equals("1")) {
                    holder.tvServiceType.setVisibility(View.VISIBLE);
                    holder.tvCustomerService.setVisibility(View.GONE);
                    holder.tvServiceType.setText(childBean.getRefund_name());
                }
                // The after-sale button only explains by toast that after-sale requests need
                // receipt to be confirmed first.
                holder.tvCustomerService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.showToast(ReceiverDetailActivity.this, "确认收货后才能进行申请售后!");
                    }
                });
            }

        }

        @Override
        public int getCount() {
            return orderDetail.getChild().size();
        }
    }

    /**
     * Holds one goods row's views, looked up by id in bindView and filled by
     * ItemAdapter.onBindViewHolder.
     */
    private class ItemHolder extends ViewHolder {

        private TextView tvFlavor;
        private TextView tvNumber;
        private TextView tvMoney;
        private ImageView ivGoodsPic;
        private TextView tvGoodsName;
        private TextView tvServiceType;
        private TextView tvCustomerService;

        public ItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            tvFlavor = (TextView) findViewById(R.id.tv_flavor);
            tvNumber = (TextView) findViewById(R.id.tv_number);
            tvMoney = (TextView) findViewById(R.id.tv_money);
            ivGoodsPic = (ImageView) findViewById(R.id.iv_goods_pic);
            tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
            tvServiceType = (TextView) findViewById(R.id.tv_service_type);
            tvCustomerService = (TextView) findViewById(R.id.tv_customer_service);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the subscription last stored in mDisposable is disposed here, before the bus
        // registration made in onViewCreated is removed.
        DisposableUtil.dispose(mDisposable);
        EventBus.getDefault().unregister(this);
    }

}
