/*
 * Shows the detail of one order, named by the "order_sn" intent extra. onPageRefresh fetches it
 * through OrderService on an io thread, and on the main thread the result fills the goods list
 * adapter, mBean and the summary views, then marks the status layout as succeeded or failed.
 * onViewCreated starts the first load through the status layout, and a "complain" event bus
 * message reloads the page. Three click handlers read mBean to open the complaint screen, dial the
 * service number, or open a seller chat whose IM info is fetched once and then cached. onDestroy
 * disposes both requests and unregisters from the event bus.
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

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 订单详情
 */

public class TradeSucceedDetailActivity extends GenericActivity implements OnPageRefreshListener {
    private TextView tvLogisticsSn;
    private TextView tvDeliveryData;
    private TextView tvLogisticsName;
    private TextView tvDeliveryName;
    private TextView tvDeliveryPhone;
    private TextView tvDeliveryAddress;
    /**
     * Assigned only in the order load's onSuccess; the complaint, call and chat listeners all read
     * from it.
     */
    private OrderDetailBean mBean;
    private TextView tvGoodsMoney;
    private TextView tvIntegral;
    private TextView tvCreditAmount;
    private TextView tvPayedAmount;
    private TextView tvExpressFee;
    private TextView tvShopName;
    private TextView tvTradeData;
    private TextView tvTradeMoney;
    private TextView tvOrderData;
    private TextView tvOrderType;
    private QHStatusLayout mStatusLayout;
    private TextView tv_remit_trade_id;
    private LinearLayout ll_remit;
    private LinearLayout ll_remit_pic;
    private TextView tv_created;
    private FreeTitleBar fFreetitlebar;
    /**
     * Filled by the first successful seller IM lookup and kept for the activity's lifetime, so
     * later chat clicks skip the request.
     */
    private IMBasicBean imBasicBean;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Every view field used here is assigned in bindView, so bindView must have run before
        // this method.
        fFreetitlebar.setTitle(R.string.order_detail);
        EventBus.getDefault().register(this);
        // The status layout switches this scroll content between its loading, failure and success
        // states.
        mStatusLayout.setContentView(findViewById(R.id.sc_content));
        mStatusLayout.setOnPageRefreshListener(this);
        // The listener is registered on the line above, so a refresh the layout starts here can
        // reach onPageRefresh.
        mStatusLayout.notifyRefresh();
        setOnComplaintClickListener();
        setOnMakeACallClickListener();
        setOnContactSellerClickListener();
    }

    /**
     * The event bus calls this for any String posted with the "complain" tag, and it reloads the
     * whole order. It works only between register in onViewCreated and unregister in onDestroy.
     */
    @Subscriber(tag = "complain")
    private void getComplain(String msg) {
        onPageRefresh();
    }

    /**
     * The complaint screen gets the order id, order number and shop name, all read from the order
     * loaded last.
     */
    private void setOnComplaintClickListener() {
        findViewById(R.id.tv_complaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TradeSucceedDetailActivity.this, ComplaintActivity.class);
                intent.putExtra("id", mBean.getId());
                intent.putExtra("orderSn", mBean.getOrder_sn());
                intent.putExtra("shopName", mBean.getName());
                startActivity(intent);
            }
        });
    }
    private void setOnContactSellerClickListener() {
        findViewById(R.id.ll_contact_seller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first click, or a click after a failed lookup, makes a network request;
                // the lookup uses the seller id of the loaded order.
                if (imBasicBean == null) {
                    HttpHandler.create(IMService.class)
                            .getIMBasicInfoBySeller(LoginHelper.getToken(), mBean.getSeller_id())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<IMBasicBean>() {
                                @Override
                                public void onSuccess(IMBasicBean bean) {
                                    // The result is cached before the chat opens, so a second
                                    // click goes straight to the else branch.
                                    imBasicBean = bean;
                                    IMHelper.startChat(TradeSucceedDetailActivity.this, imBasicBean.getIm_group(), null);
                                }

                                @Override
                                public void onFailure(ExceptionBean e) {
                                    // 10017: login required
                                    if (e.getCode() == ExceptionConstant.CODE_TOKEN_EXPIRATION) {
                                        // The login screen gets this class name and the order
                                        // number this activity was started with, and then this
                                        // screen finishes.
                                        Intent login = new Intent(TradeSucceedDetailActivity.this, LoginActivity.class);
                                        login.putExtra("className", TradeSucceedDetailActivity.class.getName());
                                        login.putExtra("order_sn", getIntent().getStringExtra("order_sn"));
                                        startActivity(login);
                                        finish();
                                    } else {
                                        // Any other failure stays on this screen and shows a toast
                                        // built by ExceptionConstant.statusCovert.
                                        showToast(ExceptionConstant.statusCovert(TradeSucceedDetailActivity.this, e));
                                    }
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // The chat lookup keeps its own Disposable, so onDestroy
                                    // disposes it as well as the order load.
                                    mChatDisposable = d;
                                }
                            });
                } else {
                    // Cached path: opens the same chat group with no request.
                    IMHelper.startChat(TradeSucceedDetailActivity.this, imBasicBean.getIm_group(), null);
                }
            }
        });
    }

    private void setOnMakeACallClickListener() {
        findViewById(R.id.ll_make_a_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the service number filled in, and the user
                // still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mBean.getKefu_tel()));
                startActivity(intent);
            }
        });
    }

    /**
     * Copies the loaded order into the summary views. It is called again on each reload, which is
     * why the remit picture row is cleared before it is refilled.
     */
    private void getOrderDetailInfo(OrderDetailBean value) {
        tvOrderType.setText(value.getOrder_status());
        tvNote.setText(value.getRemark());
        tvShopName.setText(value.getName());
        tvOrderSn.setText(value.getOrder_sn());
        tvDeliveryPhone.setText(value.getMobile());
        tvDeliveryName.setText(value.getDel_name());
        tvLogisticsName.setText(value.getDeli_name());
        tvLogisticsSn.setText(value.getExpress_number());
        // The amounts are joined to "¥ " as they are, with no number formatting applied here.
        tvExpressFee.setText("¥ " + value.getExpress_fee());
        // Goods money is the order total minus the shipping fee, so a total of 105 with a fee of 5
        // shows 100.
        tvGoodsMoney.setText("¥ " + ((value.getTotal_amount()) - value.getExpress_fee()));
        // The tvIntegral view shows credit_amount, while tvCreditAmount shows discount_amount.
        tvIntegral.setText("¥ " + value.getCredit_amount());
        tvPayedAmount.setText("¥ " + value.getPayed_amount());
        tvCreditAmount.setText("¥ " + value.getDiscount_amount());
        // The payment time and amount are set only when account info is present; otherwise those
        // views keep their layout text.
        if (value.getAccountInfo() != null) {
            tvTradeMoney.setText("¥ " + value.getAccountInfo().getMoney());
            // "HH" counts hours 0–23, so a time in the first hour after midnight prints as
            // 00:mm:ss.
            tvTradeData.setText(TimeUtil.formatDate(ServerFiled.covertTime(value.getAccountInfo().getCreated()), "yyyy-MM-dd HH:mm:ss"));
        }
        // The completion time is left as it was when updated is null.
        if (value.getUpdated() != null) {
            tvSucceedData.setText(TimeUtil.formatDate(ServerFiled.covertTime(value.getUpdated()), "yyyy-MM-dd HH:mm:ss"));
        }
        // A can_complain_seller value whose string form is "0" hides the ll_order_type row. No
        // branch makes the row visible again, so a later reload cannot show it.
        if (value.getCan_complain_seller().toString().equals("0")) {
            findViewById(R.id.ll_order_type).setVisibility(View.GONE);
        }
        // The send and creation times pass through ServerFiled.covertTime with no null check,
        // unlike updated above.
        tvDeliveryData.setText(TimeUtil.formatDate(ServerFiled.covertTime(value.getSend_time()), "yyyy-MM-dd HH:mm:ss"));
        tvOrderData.setText(TimeUtil.formatDate(ServerFiled.covertTime(value.getCreated()), "yyyy-MM-dd HH:mm:ss"));
        // Each address part goes through NullableUtil.string, and the six parts are joined with no
        // separator, from province down to the street address.
        tvDeliveryAddress.setText(NullableUtil.string(value.getProvince()) + NullableUtil.string(value.getCity()) + NullableUtil.string(value.getArea())
                + NullableUtil.string(value.getTown()) + NullableUtil.string(value.getVill()) + NullableUtil.string(value.getAddress()));
        // The remit section is shown only when remit info exists, and nothing here hides it again.
        if (value != null && value.getRemit_info() != null) {
            ll_remit.setVisibility(View.VISIBLE);
            OrderDetailBean.RemitInfoBean remitInfo = value.getRemit_info();
            // The remit time is in seconds and is scaled to milliseconds. The 1000L keeps the
            // product a long, so 3,000,000 seconds becomes 3,000,000,000 ms instead of overflowing
            // an int.
            tv_created.setText(TimeUtil.getTimeString(remitInfo.getCreated() * 1000L));
            tv_remit_trade_id.setText(remitInfo.getRemit_trade_id());
            // With the appended comma, split turns "a,b" into ["a","b"], and Java drops trailing
            // empty strings. An empty value gives ",", which splits into no entries, so no
            // pictures are added.
            String[] remitImgs = (value.getRemit_info().getRemit_img() + ",").split(",");
            // Clearing first means a reload replaces the pictures instead of adding a second set.
            ll_remit_pic.removeAllViews();
            for (int i = 0; i < remitImgs.length; i++) {
                View view = View.inflate(this, R.layout.list_item_img, null);
                ImageView imaView = view.findViewById(R.id.iv_img);
                // Each thumbnail is square, one quarter of the screen width less 6 dp converted to
                // pixels. On a 1080-pixel screen that is 270 pixels minus that pixel value.
                int width = imaView.getResources().getDisplayMetrics().widthPixels / 4 - DisplayUtil.dip2px(imaView.getContext(), 6);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imaView.getLayoutParams();
                params.width = width;
                params.height = width;
                imaView.setLayoutParams(params);
                // Each picture path is handed to GlideHelper as the split produced it.
                GlideHelper.loadImage(this, remitImgs[i], imaView);
                ll_remit_pic.addView(view);

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both request Disposables are released here, so a response that arrives after destruction
        // does not update views.
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
        DisposableUtil.dispose(mChatDisposable);
        // Unregistering matches the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Its adapter is replaced on every successful load.
     */
    private SimpleListView mSimpleListView;
    /**
     * Holds the order detail request's subscription and is overwritten on each refresh.
     */
    private Disposable mDisposable;
    private Disposable mChatDisposable;

    @Override
    protected void bindView() {
        // Only the main activity views are looked up here; the goods rows bind their own views in
        // ItemHolder.
        mStatusLayout = (QHStatusLayout) findViewById(R.id.mStatusLayout);
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_evaluation_detail);
        mSimpleListView = findViewById(R.id.mSimpleListView);
        tvNote = findViewById(R.id.tv_note);
        tvIntegral = findViewById(R.id.tv_integral);
        tvOrderSn = findViewById(R.id.tv_order_sn);
        tvShopName = findViewById(R.id.tv_invoice_no);
        tvTradeData = findViewById(R.id.tv_trade_data);
        tvTradeMoney = findViewById(R.id.tv_trade_money);
        tvPayedAmount = findViewById(R.id.tv_payed_amount);
        tvOrderData = findViewById(R.id.tv_order_data);
        tvOrderType = findViewById(R.id.tv_order_type);
        tvExpressFee = findViewById(R.id.tv_express_fee);
        tvCreditAmount = findViewById(R.id.tv_credit_amount);
        tvGoodsMoney = findViewById(R.id.tv_goods_money);
        tvSucceedData = findViewById(R.id.tv_succeed_data);
        tvLogisticsSn = findViewById(R.id.tv_logistics_sn);
        tvDeliveryData = findViewById(R.id.tv_delivery_data);
        tvLogisticsName = findViewById(R.id.tv_logistics_name);
        tvDeliveryName = findViewById(R.id.tv_delivery_name);
        tvDeliveryPhone = findViewById(R.id.tv_delivery_phone);
        tvDeliveryAddress = findViewById(R.id.tv_delivery_address);
        tv_created = findViewById(R.id.tv_created);
        tv_remit_trade_id = findViewById(R.id.tv_remit_trade_id);
        iv_remit_img = findViewById(R.id.iv_remit_img);
        ll_remit = findViewById(R.id.ll_remit);
        ll_remit_pic = findViewById(R.id.ll_remit_pic);
    }

    @Override
    public void onPageRefresh() {
        // The order number is read from the intent on every refresh, so reloads always fetch the
        // same order.
        String order_Sn = getIntent().getStringExtra("order_sn");
        HttpHandler.create(OrderService.class)
                .getOrderDetailInfo(LoginHelper.getToken(), order_Sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<OrderDetailBean>() {
                    @Override
                    public void onSuccess(OrderDetailBean value) {
                        // A new adapter wraps the fresh order, so the goods rows come from the
                        // latest response.
                        ItemAdapter adapter = new ItemAdapter(value);
                        mSimpleListView.setAdapter(adapter);
                        // mBean is set before getOrderDetailInfo and before the success state, so
                        // the click handlers see the new order.
                        mBean = value;
                        getOrderDetailInfo(value);
                        mStatusLayout.notifySuccess();
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        // A failure leaves mBean and the views as they were after the last
                        // successful load.
                        mStatusLayout.notifyFailure();
                        showToast(ExceptionConstant.statusCovert(TradeSucceedDetailActivity.this, e));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_trade_succeed_detail;
    }

    /**
     * Lists the order's child items, with one row for each entry in getChild.
     */
    private class ItemAdapter extends SimpleListView.Adapter<ItemHolder> {
        private OrderDetailBean value;

        public ItemAdapter(OrderDetailBean value) {
            this.value = value;
        }

        @Override
        public ItemHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(View.inflate(TradeSucceedDetailActivity.this, R.layout.layout_trade_succeed_list, null));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // A null entry in the child list leaves that row without new data.
            OrderDetailBean.ChildBean oBean = value.getChild().get(position);
            if (oBean != null) {
                // The variant name goes through StringFormat.string; quantity is shown with a
                // leading "X", so 2 shows "X2".
                holder.tvFlavor.setText(StringFormat.string(oBean.getPvname()));
                holder.tvGoodsName.setText(oBean.getName());
                holder.tvMoney.setText(oBean.getPrice());
                holder.tvNumber.setText("X" + oBean.getQuantity());
                GlideHelper.loadImage(TradeSucceedDetailActivity.this, oBean.getGoods_img_url(), holder.ivGoodsPic);
                boolean isResure = oBean.getIs_apply_refund().toString().equals("1");
            }
        }

        @Override
        public int getCount() {
            // The row count is the size of the child list of the order this adapter was built
            // with.
            return value.getChild().size();
        }
    }

    /**
     * Holds the views of one goods row, as found by bindView.
     */
    private class ItemHolder extends ViewHolder {
        private TextView tvFlavor;
        private TextView tvNumber;
        private ImageView ivGoodsPic;
        private TextView tvGoodsName;
        private TextView tvMoney;
        private TextView tvServiceType;

        public ItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            // Five views are looked up in the row inflated from layout_trade_succeed_list.
            tvFlavor = (TextView) findViewById(R.id.tv_flavor);
            tvNumber = (TextView) findViewById(R.id.tv_number);
            tvMoney = (TextView) findViewById(R.id.tv_money);
            ivGoodsPic = (ImageView) findViewById(R.id.iv_goods_pic);
            tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        }
    }

    private TextView tvNote;
    private TextView tvOrderSn;
    private TextView tvSucceedData;
    private ImageView iv_remit_img;
}
