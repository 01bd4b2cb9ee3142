/*
 * Shows the detail of a refunded order and lets the user call customer service or chat with the
 * seller. onPageRefresh, the refresh listener registered with the status layout, fetches the order
 * by the "order_sn" intent extra on an IO thread. On the main thread it stores the result in
 * mBean, gives its child items to ItemAdapter, and fills the summary and remittance views. Both
 * click listeners read mBean when clicked. The seller chat looks up IM group info once and caches
 * it in imBasicBean. The Disposable of the latest subscription is kept in mDisposable and disposed
 * in onDestroy.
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
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.QHStatusLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The view fields are assigned only in bindView, and onViewCreated already uses fFreetitlebar and
 * mStatusLayout, so bindView must have run before onViewCreated.
 */
public class RefundSucceedDetailActivity extends GenericActivity implements OnPageRefreshListener {
    private QHStatusLayout mStatusLayout;
    private FreeTitleBar fFreetitlebar;
    private SimpleListView mSimpleListView;
    private TextView tvNote;
    private TextView tvIntegral;
    private TextView tvOrderSn;
    private TextView tvShopName;
    private TextView tvPayedAmount;
    private TextView tvOrderData;
    private TextView tvOrderType;
    private TextView tvExpressFee;
    private TextView tvCreditAmount;
    private TextView tvGoodsMoney;
    private TextView tvDeliveryName;
    private TextView tvDeliveryPhone;
    private TextView tvDeliveryAddress;
    /**
     * Holds whichever subscription started last, the order fetch or the IM lookup; starting a new
     * one replaces the reference, and onDestroy disposes only what is held here.
     */
    private Disposable mDisposable;
    /**
     * Null until the first successful IM lookup; after that, contact-seller clicks open the chat
     * without a network call.
     */
    private IMBasicBean imBasicBean;
    private TextView tv_created;
    private TextView tv_remit_trade_id;
    private ImageView iv_remit_img;
    private LinearLayout ll_remit;
    private LinearLayout ll_remit_pic;
    /**
     * The order from the last successful fetch, null before it; the dial and contact-seller
     * listeners read it at click time.
     */
    private OrderDetailBean mBean;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_refund_succeed_detail;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        this.fFreetitlebar.setTitle(R.string.order_detail);
        // sc_content is registered as the status layout's content, then this activity as its
        // refresh listener, and only then is a refresh requested, so onPageRefresh has a listener
        // to reach.
        this.mStatusLayout.setContentView(this.findViewById(R.id.sc_content));
        this.mStatusLayout.setOnPageRefreshListener(this);
        this.mStatusLayout.notifyRefresh();
        // The listeners are attached before any order is loaded; they read mBean when clicked, not
        // here.
        this.setOnMakeACallClickListener();
        this.setOnContactSellerClickListener();

    }

    @Override
    protected void bindView() {
        this.mStatusLayout = this.findViewById(R.id.mStatusLayout);
        this.fFreetitlebar = this.findViewById(R.id.fb_send_detail);
        this.mSimpleListView = this.findViewById(R.id.mSimpleListView);
        this.tvNote = this.findViewById(R.id.tv_note);
        this.tvIntegral = this.findViewById(R.id.tv_integral);
        this.tvOrderSn = this.findViewById(R.id.tv_order_sn);
        this.tvShopName = this.findViewById(R.id.tv_invoice_no);
        this.tvPayedAmount = this.findViewById(R.id.tv_payed_amount);
        this.tvOrderData = this.findViewById(R.id.tv_order_data);
        this.tvOrderType = this.findViewById(R.id.tv_order_type);
        this.tvExpressFee = this.findViewById(R.id.tv_express_fee);
        this.tvCreditAmount = this.findViewById(R.id.tv_credit_amount);
        this.tvGoodsMoney = this.findViewById(R.id.tv_goods_money);
        this.tvDeliveryName = this.findViewById(R.id.tv_delivery_name);
        this.tvDeliveryPhone = this.findViewById(R.id.tv_delivery_phone);
        this.tvDeliveryAddress = this.findViewById(R.id.tv_delivery_address);
        this.tv_created = findViewById(R.id.tv_created);
        this.tv_remit_trade_id = findViewById(R.id.tv_remit_trade_id);
        this.iv_remit_img = findViewById(R.id.iv_remit_img);
        ll_remit = findViewById(R.id.ll_remit);
        ll_remit_pic = (LinearLayout) findViewById(R.id.ll_remit_pic);

    }

    /**
     * Fills the summary views from one order; a null value leaves every view untouched, and each
     * amount is shown after a "¥ " prefix.
     */
    private void getOrderDetailInfo(OrderDetailBean value) {
        if (value != null) {
            tvNote.setText(value.getRemark());
            tvShopName.setText(value.getName());
            tvOrderSn.setText(value.getOrder_sn());
            tvDeliveryPhone.setText(value.getMobile());
            tvDeliveryName.setText(value.getDel_name());
            tvOrderType.setText(value.getOrder_status());
            tvIntegral.setText("¥ " + value.getCredit_amount());
            tvExpressFee.setText("¥ " + value.getExpress_fee());
            // Goods money is derived rather than read: total amount minus express fee, so a total
            // of 58 with a fee of 8 shows 50 after the prefix.
            tvGoodsMoney.setText("¥ " + (value.getTotal_amount() - value.getExpress_fee()));
            tvPayedAmount.setText("¥ " + value.getPayed_amount());
            tvCreditAmount.setText("¥ " + value.getDiscount_amount());
            // The server time is converted by ServerFiled.covertTime and then formatted as
            // year-month-day with 24-hour time to the second.
            tvOrderData.setText(TimeUtil.formatDate(ServerFiled.covertTime(
                    value.getCreated()),
                    "yyyy-MM-dd HH:mm:ss"));
            // The address parts are joined with no separator, from province down to the detailed
            // address line.
            tvDeliveryAddress.setText(
                    NullableUtil.string(value.getProvince()) +
                            NullableUtil.string(value.getCity()) +
                            NullableUtil.string(value.getArea()) +
                            NullableUtil.string(value.getTown()) +
                            NullableUtil.string(value.getVill()) +
                            NullableUtil.string(value.getAddress()));
            // The remittance section is made visible only when remit info is present; otherwise
            // ll_remit keeps the visibility set in the layout.
            if (value != null && value.getRemit_info() != null) {
                ll_remit.setVisibility(View.VISIBLE);
                OrderDetailBean.RemitInfoBean remit_info1 = value.getRemit_info();
                // The remit time is in seconds; the 1000L makes the product a long, because a
                // value such as 1,700,000,000 times 1000 would overflow the int maximum of
                // 2,147,483,647.
                tv_created.setText(TimeUtil.getTimeString(remit_info1.getCreated() * 1000L));
                tv_remit_trade_id.setText(remit_info1.getRemit_trade_id());
                String remit_img = value.getRemit_info().getRemit_img();
                // The image field is a comma-separated list of URLs. String.split drops trailing
                // empty strings, so "a.jpg,b.jpg" plus the extra comma still splits into exactly
                // two entries.
                remit_img = remit_img + ",";
                String[] split = remit_img.split(",");
                for (int i = 0; i < split.length; i++) {
                    // Each URL gets its own inflated list_item_img view, which is appended to
                    // ll_remit_pic below.
                    View inflate = View.inflate(this, R.layout.list_item_img, null);

                    ImageView iv_img = (ImageView) inflate.findViewById(R.id.iv_img);

                    // four thumbnails per row
                    int widthPixels = iv_img.getResources().getDisplayMetrics().widthPixels / 4 - DisplayUtil.dip2px(iv_img.getContext(), 6f);

                    // The cast needs iv_img's parent in list_item_img to be a LinearLayout; any
                    // other parent would throw ClassCastException here.
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) iv_img.getLayoutParams();


                    // Width and height get the same value, so every thumbnail is square.
                    layoutParams1.width = widthPixels;
                    layoutParams1.height = widthPixels;
                    iv_img.setLayoutParams(layoutParams1);

                    GlideHelper.loadImage(this, split[i], iv_img);
                    ll_remit_pic.addView(inflate);
                }
            }



        }

    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call; the number
     * comes from mBean when the row is clicked.
     */
    private void setOnMakeACallClickListener() {
        this.findViewById(R.id.ll_make_a_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mBean.getKefu_tel());
                intent.setData(data);
                startActivity(intent);
            }
        });
    }

    private void setOnContactSellerClickListener() {
        this.findViewById(R.id.ll_contact_seller)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first click looks up IM info for the order's seller_id; on success
                        // the result is cached in imBasicBean and the chat opens.
                        if (imBasicBean == null) {
                            HttpHandler.create(IMService.class)
                                    .getIMBasicInfoBySeller(LoginHelper.getToken(),
                                            mBean.getSeller_id())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new TaskObserver<IMBasicBean>() {
                                        @Override
                                        public void onSuccess(IMBasicBean value) {
                                            imBasicBean = value;
                                            IMHelper.startChat(RefundSucceedDetailActivity.this,
                                                    imBasicBean.getIm_group(), null);
                                        }

                                        @Override
                                        public void onFailure(ExceptionBean e) {

                                            // 10017: not logged in
                                            if (e.getCode() == ExceptionConstant.CODE_TOKEN_EXPIRATION) {
                                                Intent intent = new Intent(RefundSucceedDetailActivity.this,
                                                        LoginActivity.class);
                                                intent.putExtra("className", RefundSucceedDetailActivity.class.getName());
                                                intent.putExtra("order_sn", RefundSucceedDetailActivity.this.getIntent().getStringExtra("order_sn"));
                                                startActivity(intent);
                                                RefundSucceedDetailActivity.this.finish();
                                            } else {
                                                // Any other failure is turned into a message by
                                                // ExceptionConstant.statusCovert and shown as a
                                                // toast.
                                                showToast(ExceptionConstant.statusCovert(RefundSucceedDetailActivity.this,
                                                        e));
                                            }


                                        }

                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            mDisposable = d;
                                        }
                                    });
                        } else {
                            // The cached group is reused, so repeat clicks start the chat at once.
                            IMHelper.startChat(RefundSucceedDetailActivity.this,
                                    imBasicBean.getIm_group(), null);
                        }
                    }
                });
    }

    @Override
    public void onPageRefresh() {
        // The order number is read from the intent on every refresh; the IM failure path forwards
        // the same extra to login.
        String orserSn = this.getIntent().getStringExtra("order_sn");
        HttpHandler
                .create(OrderService.class)
                .getOrderDetailInfo(LoginHelper.getToken(), orserSn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<OrderDetailBean>() {
                    @Override
                    public void onSuccess(OrderDetailBean value) {
                        RefundSucceedDetailActivity.ItemAdapter adapter =
                                new RefundSucceedDetailActivity.ItemAdapter(value);
                        // mBean is set before the views are filled and before notifySuccess, so
                        // the click listeners see this order from then on.
                        mBean = value;
                        mSimpleListView.setAdapter(adapter);
                        getOrderDetailInfo(value);
                        mStatusLayout.notifySuccess();
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        // On failure the status layout is notified, the previous mBean and views
                        // are kept, and the error text is toasted.
                        mStatusLayout.notifyFailure();
                        showToast(ExceptionConstant.statusCovert(RefundSucceedDetailActivity.this,
                                e));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels the held subscription, so its callbacks no longer run against views of
        // a destroyed activity.
        DisposableUtil.dispose(this.mDisposable);
    }

    /**
     * Gives one row per child item of the order; it holds the whole OrderDetailBean and reads
     * getChild() on each call.
     */
    private class ItemAdapter extends SimpleListView.Adapter<RefundSucceedDetailActivity.ItemHolder> {
        private OrderDetailBean value;

        public ItemAdapter(OrderDetailBean value) {
            this.value = value;
        }

        @Override
        public RefundSucceedDetailActivity.ItemHolder onCreateHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(RefundSucceedDetailActivity.this,
                    R.layout.layout_refund_succeed_item, null);
            return new RefundSucceedDetailActivity.ItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RefundSucceedDetailActivity.ItemHolder holder, int position) {

            // The position runs from 0 to getCount() - 1, so it always indexes within the child
            // list; a null entry leaves its row unfilled.
            OrderDetailBean.ChildBean child =
                    value.getChild().get(position);
            if (child != null) {
                holder.tvFlavor.setText(StringFormat.string(child.getPvname()));
                holder.tvGoodsName.setText(child.getName());
                holder.tvMoney.setText("¥" + child.getPrice());
                holder.tvNumber.setText("X" + child.getQuantity());
                GlideHelper.loadImage(RefundSucceedDetailActivity.this,
                        child.getGoods_img_url(), holder.ivGoodsPic);
                // The refund label is made visible only when after_sale is nonzero; a zero value
                // leaves the label as the row layout defines it.
                if (child.getAfter_sale() != 0) {
                    holder.tvRefundType.setVisibility(View.VISIBLE);
                    holder.tvRefundType.setText(child.getRefund_name());
                }

            }

        }

        @Override
        public int getCount() {
            // The row count is the size of the child list, read again on every call.
            return value.getChild().size();
        }
    }

    /**
     * Holds the views of one goods row; its fields are assigned in bindView and filled by
     * ItemAdapter.onBindViewHolder.
     */
    private class ItemHolder extends ViewHolder {

        private ImageView ivGoodsPic;
        private TextView tvGoodsName;
        private TextView tvFlavor;
        private TextView tvMoney;
        private TextView tvNumber;
        private TextView tvRefundType;

        public ItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            tvFlavor = this.findViewById(R.id.tv_flavor);
            tvNumber = this.findViewById(R.id.tv_number);
            ivGoodsPic = this.findViewById(R.id.iv_goods_pic);
            tvGoodsName = this.findViewById(R.id.tv_goods_name);
            tvMoney = this.findViewById(R.id.tv_money);
            tvRefundType = this.findViewById(R.id.tv_refund_type);
        }
    }
}
