/*
 * Shows one order's details, fetched by the "order_sn" extra of the launching intent. Loading is
 * started through the status layout, with this activity as its refresh listener. On success,
 * onPageRefresh stores the order in mBean, gives it to ItemAdapter for the line items, and fills
 * the header, price, address and remittance views through getOrderDetailInfo. The dial,
 * contact-seller and remind-shipment handlers all read mBean, so they depend on a load having
 * succeeded. A "refund" EventBus event reloads the page. Every request subscription goes into
 * mDisposables, which onDestroy disposes before unregistering from EventBus.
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
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/***
 * 订单详情
 */

public class SendGoodsDetailActivity extends GenericActivity implements OnPageRefreshListener {

    private FreeTitleBar fFreetitlebar;
    private QHStatusLayout mStatusLayout;
    private SimpleListView mSimpleListView;
    private TextView tvNote, tvIntegral, tvOrderSn, tvShopName, tvPayedAmount, tvOrderData, tvOrderType,
            tvExpressFee, tvGoodsMoney, tvDeliveryName, tvDeliveryPhone, tvTradeData, tvTradeMoney,
            tvDeliveryAddress, tvCreditAmount;
    /**
     * Holds only the most recent request subscription, because each onSubscribe overwrites it;
     * mDisposables is what reaches the earlier ones.
     */
    private Disposable mDisposable;
    /**
     * Collects every request subscription from the three handlers and the page load, so onDestroy
     * can cancel all calls still in flight.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Last order returned by onPageRefresh, null until the first success; the click handlers read
     * it without a null check.
     */
    private OrderDetailBean mBean;
    /**
     * Container for the remittance section; getOrderDetailInfo makes it visible only when the
     * order carries remit info.
     */
    private LinearLayout ll_remit;
    private ImageView iv_remit_img;
    private TextView tv_created;
    private TextView tv_remit_trade_id;
    /**
     * Holds one thumbnail per remittance image; it is emptied before each refill.
     */
    private LinearLayout ll_remit_pic;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the "refund" subscriber is called only
        // while this screen exists.
        EventBus.getDefault().register(this);
        fFreetitlebar.setTitle(R.string.order_detail);
        fFreetitlebar.setBackgroundResource(R.color.white);
        // Hands the scroll content to the status layout, which onPageRefresh later switches with
        // notifySuccess or notifyFailure.
        mStatusLayout.setContentView(findViewById(R.id.sc_content));
        mStatusLayout.setOnPageRefreshListener(this);
        // Asks for the first load only after the refresh listener is set on the line above.
        mStatusLayout.notifyRefresh();
        setOnMakeACallClickListener();
        setOnContactSellerClickListener();
        setOnRemindShipmentsClickListener();
    }
    /**
     * Reloads the whole order when an event tagged "refund" is posted; the message text is not
     * used.
     */
    @Subscriber(tag = "refund")
    private void getRefund(String msg){
        onPageRefresh();
    }
    /**
     * Looks up every view by id; tvShopName is bound to the tv_invoice_no view.
     */
    @Override
    protected void bindView() {
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_send_detail);
        mStatusLayout = (QHStatusLayout) findViewById(R.id.mStatusLayout);
        mSimpleListView = (SimpleListView) findViewById(R.id.mSimpleListView);
        tvNote = (TextView) findViewById(R.id.tv_note);
        tvIntegral = (TextView) findViewById(R.id.tv_integral);
        tvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
        tvShopName = (TextView) findViewById(R.id.tv_invoice_no);
        tvPayedAmount = (TextView) findViewById(R.id.tv_payed_amount);
        tvOrderData = (TextView) findViewById(R.id.tv_order_data);
        tvOrderType = (TextView) findViewById(R.id.tv_order_type);
        tvTradeData = (TextView) findViewById(R.id.tv_trade_data);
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

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_send_goods_detail;
    }

    /**
     * Copies the bean's fields into the views. A null bean leaves every view as it was. A non-null
     * bean must also carry account info, because getAccountInfo() is read without a check.
     */
    private void getOrderDetailInfo(OrderDetailBean mBean) {
        if (mBean != null) {
            tvOrderType.setText(mBean.getOrder_status());//订单类型
            tvNote.setText(mBean.getRemark());//留言
            tvShopName.setText(mBean.getName());//店铺名称
            tvOrderSn.setText(mBean.getOrder_sn());//单号
            tvDeliveryPhone.setText(mBean.getMobile());//电话
            tvDeliveryName.setText(mBean.getDel_name());//收货人
            tvIntegral.setText("¥ " + mBean.getCredit_amount());//积分支付
            tvExpressFee.setText("¥ " + mBean.getExpress_fee());
            tvGoodsMoney.setText("¥ " + mBean.getTotal_amount());
            // The paid amount is the total minus the express fee; for example, a total of 100 and
            // a fee of 10 show 90.
            tvPayedAmount.setText("¥ " + (mBean.getTotal_amount() - mBean.getExpress_fee()));
            tvCreditAmount.setText("¥ " + mBean.getDiscount_amount());//省的钱
            tvTradeMoney.setText("¥ " + mBean.getAccountInfo().getMoney());//交易金额
            // Server times go through ServerFiled.covertTime before formatting; the order time two
            // lines down uses the same pattern.
            tvTradeData.setText(TimeUtil.formatDate(ServerFiled.covertTime(mBean.getAccountInfo().getCreated()), "yyyy-MM-dd HH:mm:ss"));//交易时间
            tvOrderData.setText(TimeUtil.formatDate(ServerFiled.covertTime(mBean.getCreated()), "yyyy-MM-dd HH:mm:ss"));//下单时间
            // The address parts are joined with no separators, each passed through
            // NullableUtil.string first.
            tvDeliveryAddress.setText(NullableUtil.string(mBean.getProvince()) + NullableUtil.string(mBean.getCity())
                    + NullableUtil.string(mBean.getArea()) + NullableUtil.string(mBean.getTown())
                    + NullableUtil.string(mBean.getVill()) + NullableUtil.string(mBean.getAddress()));//具体地址
            // Only this branch changes ll_remit's visibility, setting it to VISIBLE; nothing in
            // this method hides it.
            if (mBean != null && mBean.getRemit_info() != null) {
                ll_remit.setVisibility(View.VISIBLE);
                OrderDetailBean.RemitInfoBean remit_info = mBean.getRemit_info();
                // Multiplying by 1000L treats created as seconds and makes the product a long, so
                // large values cannot overflow int.
                tv_created.setText(TimeUtil.getTimeString(remit_info.getCreated()*1000L));
                tv_remit_trade_id.setText(remit_info.getRemit_trade_id());
                String remit_img = mBean.getRemit_info().getRemit_img();
                // Appending a comma before split lets a single URL and a comma-separated list be
                // handled alike. Trailing empty pieces are dropped by split, so "a,b" gives
                // ["a","b"]. A null remit_img becomes the single entry "null".
                String[] remit_imgs = (remit_img+",").split(",");
                // Cleared first so a reload does not add a second set of thumbnails.
                ll_remit_pic.removeAllViews();
                for (int i = 0; i < remit_imgs.length; i++) {
                    View inflate = View.inflate(this, R.layout.list_item_img, null);
                    ImageView iv_img = (ImageView) inflate.findViewById(R.id.iv_img);
                    int widthCount = 4;//每行显示4个
                    // Each thumbnail is a square a quarter of the screen wide, less 6dp. On a
                    // 1080px screen at density 3, that is 270 - 18 = 252px, if dip2px scales by
                    // density.
                    int width = iv_img.getResources().getDisplayMetrics().widthPixels/widthCount-
                            DisplayUtil.dip2px(iv_img.getContext(),6);
                    // The cast relies on the ImageView in list_item_img having LinearLayout layout
                    // params.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_img.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = width;
                    iv_img.setLayoutParams(layoutParams);
                    GlideHelper.loadImage(this,remit_imgs[i],iv_img);
                    ll_remit_pic.addView(inflate);
                }

            }
        }
    }

    //拨打客服电话
    private void setOnMakeACallClickListener() {
        // ACTION_DIAL opens the dialer with the service number filled in and needs no call
        // permission; the number comes from mBean, so a tap before the load succeeds has no order
        // to read.
        findViewById(R.id.ll_make_a_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mBean.getKefu_tel()));
                startActivity(intent);
            }
        });
    }

    /**
     * Seller chat info cached after the first successful fetch; once it is set, later taps open
     * the chat without a request.
     */
    private IMBasicBean imBasicBean;

    //联系卖家信息

    private void setOnContactSellerClickListener() {
        findViewById(R.id.ll_contact_seller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only fetches when nothing is cached; the request uses the current login token
                // and the seller id of the loaded order.
                if (imBasicBean == null) {
                    HttpHandler.create(IMService.class).getIMBasicInfoBySeller(LoginHelper.getToken(),
                            mBean.getSeller_id()).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<IMBasicBean>() {
                                @Override
                                public void onSuccess(IMBasicBean imBasicBean) {
                                    // Stores the result before opening the chat, so a later tap
                                    // takes the cached branch.
                                    SendGoodsDetailActivity.this.imBasicBean = imBasicBean;
                                    IMHelper.startChat(SendGoodsDetailActivity.this, imBasicBean.getIm_group(), null);
                                }

                                @Override
                                public void onFailure(ExceptionBean e) {
                                    // Only code 10017 opens the login screen, passing the order_sn
                                    // this screen was started with, and closes this screen. Other
                                    // failures show their message.
                                    if (e.getCode() == ExceptionConstant.CODE_TOKEN_EXPIRATION) {
                                        Intent intent = new Intent(SendGoodsDetailActivity.this, LoginActivity.class);
                                        intent.putExtra("className", SendGoodsDetailActivity.class.getName());
                                        intent.putExtra("order_sn", getIntent().getStringExtra("order_sn"));
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // Any other failure is converted to a message by
                                        // ExceptionConstant.statusCovert and toasted.
                                        showToast(ExceptionConstant.statusCovert(SendGoodsDetailActivity.this, e));
                                    }
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Also recorded in mDisposables, so the chat request is
                                    // cancelled if the screen is destroyed before it answers.
                                    mDisposable = d;
                                    mDisposables.add(d);
                                }
                            });
                } else {
                    IMHelper.startChat(SendGoodsDetailActivity.this, imBasicBean.getIm_group(), null);
                }
            }
        });
    }

    private void setOnRemindShipmentsClickListener() {
        findViewById(R.id.tv_remind_shipments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends its own request with the loaded order number; on success the
                // server's message is toasted, on failure the converted error.
                HttpHandler.create(OrderService.class).getSellerShipping(LoginHelper.getToken(),
                        mBean.getOrder_sn()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean baseBean) {
                                ToastUtil.showToast(SendGoodsDetailActivity.this, baseBean.getMessage());
                            }

                            @Override
                            public void onFailure(ExceptionBean e) {
                                showToast(ExceptionConstant.statusCovert(SendGoodsDetailActivity.this, e));
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable = d;
                                mDisposables.add(d);
                            }
                        });
            }
        });
    }

    //所需网络数据
    @Override
    public void onPageRefresh() {
        // The order number is read from the launching intent on every refresh, including refreshes
        // caused by a "refund" event.
        String orderSn = getIntent().getStringExtra("order_sn");
        HttpHandler.create(OrderService.class).getOrderDetailInfo(LoginHelper.getToken(),
                orderSn).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<OrderDetailBean>() {
                    @Override
                    public void onSuccess(OrderDetailBean orderDetailBean) {
                        // The adapter gets the same bean that is stored in mBean, so the rows and
                        // the header always show one response.
                        ItemAdapter itemAdapter = new ItemAdapter(orderDetailBean);
                        mBean = orderDetailBean;
                        mSimpleListView.setAdapter(itemAdapter);
                        // mBean is set before the views are filled and before notifySuccess shows
                        // the content, so any click after the content appears finds a loaded
                        // order.
                        getOrderDetailInfo(orderDetailBean);
                        mStatusLayout.notifySuccess();
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        // On failure, the status layout shows its failure state and mBean keeps
                        // any earlier value.
                        mStatusLayout.notifyFailure();
                        showToast(ExceptionConstant.statusCovert(SendGoodsDetailActivity.this, e));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed before unregistering; every tracked subscription is cancelled.
        DisposableUtil.dispose(mDisposable);
        mDisposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adapter with one row per entry of the order's child list; the count and each row read that
     * same list.
     */
    private class ItemAdapter extends SimpleListView.Adapter<ItemHolder> {
        private OrderDetailBean mBean;

        public ItemAdapter(OrderDetailBean mBean) {
            this.mBean = mBean;
        }

        @Override
        public ItemHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(View.inflate(SendGoodsDetailActivity.this, R.layout.layout_send_good_list, null));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, final int position) {
            // The row at this position, looked up again on every bind; a null entry leaves the
            // row's views unset.
            final OrderDetailBean.ChildBean listBean = mBean.getChild().get(position);
            if (listBean != null) {
                holder.tvFlavor.setText(StringFormat.string(listBean.getPvname()));
                holder.tvGoodsName.setText(listBean.getName());
                holder.tvMoney.setText("¥" + listBean.getPrice());
                holder.tvNumber.setText("X" + listBean.getQuantity());
                GlideHelper.loadImage(SendGoodsDetailActivity.this, listBean.getGoods_img_url(), holder.ivGoodsPic);
                // is_apply_refund is compared to "1" through its string form. When it matches, the
                // apply button is hidden, and the refund label shows only if after_sale is
                // non-zero. Rows that do not match keep the views as they are.
                if (listBean.getIs_apply_refund().toString().equals("1")) {
                    if (listBean.getAfter_sale() != 0) {
                        holder.tvRefundType.setVisibility(View.VISIBLE);
                        holder.tvRefundType.setText(listBean.getRefund_name());
                    }
                    holder.tvApplyRefund.setVisibility(View.GONE);
                }
                // The item and the whole order go to ApplyForRefundActivity under their simple
                // class names, so that screen must read them with those keys.
                holder.tvApplyRefund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SendGoodsDetailActivity.this, ApplyForRefundActivity.class);
                        intent.putExtra(OrderDetailBean.ChildBean.class.getSimpleName(), listBean);
                        intent.putExtra(OrderDetailBean.class.getSimpleName(), mBean);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getCount() {
            // Same list as onBindViewHolder, so every position passed in is within the list's
            // bounds.
            return mBean.getChild().size();
        }
    }

    /**
     * Row holder for a line item; its views are looked up in bindView by the ids of
     * layout_send_good_list.
     */
    private class ItemHolder extends ViewHolder {
        private ImageView ivGoodsPic;
        private TextView tvGoodsName, tvFlavor, tvRefundType, tvApplyRefund, tvMoney, tvNumber;


        public ItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            tvMoney = (TextView) findViewById(R.id.tv_money);
            tvNumber = (TextView) findViewById(R.id.tv_number);
            tvFlavor = (TextView) findViewById(R.id.tv_flavor);
            ivGoodsPic = (ImageView) findViewById(R.id.iv_goods_pic);
            tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
            tvRefundType = (TextView) findViewById(R.id.tv_refund_type);
            tvApplyRefund = (TextView) findViewById(R.id.tv_apply_for_refund);
        }
    }
}
