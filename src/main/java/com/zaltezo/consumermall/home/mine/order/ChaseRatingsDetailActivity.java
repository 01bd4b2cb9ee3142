/*
 * Loads one order's details, using the order number from the launching intent, and shows them with
 * a list of the order's items. The status layout wraps the scrolling content and is told to
 * refresh, which leads to onPageRefresh. onPageRefresh fetches the detail on an IO thread and
 * handles the result on the main thread. A successful load fills mBean, the text views and the
 * item adapter. The evaluation, dial and contact-seller handlers all read mBean, so they rely on a
 * detail load having succeeded. The seller's chat info is fetched on the first contact click and
 * cached for later clicks.
 */
package com.zaltezo.consumermall.home.mine.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleListView;
import com.dalmemex.combineview.common.ViewHolder;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.base.convention.OnPageRefreshListener;
import com.zaltezo.consumermall.home.mine.order.evaluation.OrderDetailBean;
import com.zaltezo.consumermall.home.mine.order.evaluation.add.AddEvaluationActivity;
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
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.StringFormat;
import com.zaltezo.consumermall.util.TimeUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.QHStatusLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ChaseRatingsDetailActivity extends GenericActivity implements OnPageRefreshListener {

    /**
     * Holds the latest subscription from either request, and each new subscription overwrites it.
     */
    private Disposable mDisposable;
    /**
     * Gathers every request subscription so that onDestroy can cancel all of them at once,
     * including ones that mDisposable no longer points to.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private FreeTitleBar fFreetitlebar;
    private QHStatusLayout mStatusLayout;
    private SimpleListView mSimpleListView;
    private TextView tvNote;
    private TextView tvIntegral;//积分
    private TextView tvOrderSn;
    private TextView tvShopName;
    private TextView tvTradeData;
    private TextView tvTradeMoney;
    private TextView tvPayedAmount;
    private TextView tvCreditAmount;
    private TextView tvOrderData;
    private TextView tvOrderType;
    private TextView tvExpressFee;
    private TextView tvGoodsMoney;
    private TextView tvSucceedData;
    private TextView tvLogisticsSn;
    private TextView tvDeliveryData;
    private TextView tvLogisticsName;
    private TextView tvDeliveryName;
    private TextView tvDeliveryPhone;
    private TextView tvDeliveryAddress;
    /**
     * The last successfully loaded order detail, or null until the first load succeeds. The click
     * handlers and the contact request read it.
     */
    private OrderDetailBean mBean;
    /**
     * Seller chat info cached after the first successful lookup, so later contact clicks skip the
     * network call.
     */
    private IMBasicBean imBasicBean;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_chase_ratings_detail;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.order_detail);
        // The status layout has to know its content view before refresh, success or failure can
        // switch what is shown.
        mStatusLayout.setContentView(findViewById(R.id.sc_content));
        // The listener is registered before notifyRefresh, so the refresh started on the next line
        // reaches this activity's onPageRefresh.
        mStatusLayout.setOnPageRefreshListener(this);
        mStatusLayout.notifyRefresh();
        setOnEvaluationClickListener();
        setOnMakeACallClickListener();
        setOnContactSellerClickListener();
    }

    private void setOnEvaluationClickListener() {
        findViewById(R.id.tv_evaluation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_evaluation = new Intent(ChaseRatingsDetailActivity.this, AddEvaluationActivity.class);
                // Uses the same "order_sn" extra key that onPageRefresh reads from this activity's
                // own intent.
                intent_evaluation.putExtra("order_sn", mBean.getOrder_sn());//填写订单编号
                startActivity(intent_evaluation);
            }
        });
    }

    private void setOnContactSellerClickListener() {
        findViewById(R.id.ll_contact_seller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first click, or a click after a failed lookup, makes a request. A
                // failure leaves imBasicBean null, so the next click tries again.
                if (imBasicBean == null) {
                    HttpHandler.create(IMService.class)
                            .getIMBasicInfoBySeller(LoginHelper.getToken(), mBean.getSeller_id())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<IMBasicBean>() {
                                @Override
                                public void onSuccess(IMBasicBean bean) {
                                    imBasicBean = bean;
                                    // The chat opens only after the seller info arrives, using its
                                    // group id.
                                    IMHelper.startChat(ChaseRatingsDetailActivity.this, imBasicBean.getIm_group(), null);
                                }

                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    // This shares mDisposable with the detail request. Every
                                    // subscription is also kept in mDisposables, which is
                                    // disposed in onDestroy.
                                    mDisposable = disposable;
                                    mDisposables.add(disposable);
                                }

                                @Override
                                public void onFailure(ExceptionBean e) {
                                    showToast(ExceptionConstant.statusCovert(ChaseRatingsDetailActivity.this, e));
                                }
                            });
                } else {
                    IMHelper.startChat(ChaseRatingsDetailActivity.this, imBasicBean.getIm_group(), null);
                }
            }
        });
    }

    private void setOnMakeACallClickListener() {
        findViewById(R.id.ll_make_a_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The service phone number from the loaded order is turned into a tel: URI, for
                // example "tel:" plus the number as the server returned it.
                intent.setData(Uri.parse("tel:" + mBean.getKefu_tel()));
                startActivity(intent);
            }
        });
    }

    /**
     * Looks up every view by id. Because onViewCreated and getOrderDetailInfo use these fields,
     * they must be assigned before either runs.
     */
    @Override
    protected void bindView() {
        mStatusLayout = findViewById(R.id.mStatusLayout);
        fFreetitlebar = findViewById(R.id.fb_evaluation_detail);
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
    }

    @Override
    public void onPageRefresh() {
        // The order number comes from the "order_sn" extra. If it is absent, null is passed to the
        // request.
        String order_sn = getIntent().getStringExtra("order_sn");
        HttpHandler.create(OrderService.class)
                .getOrderDetailInfo(LoginHelper.getToken(), order_sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<OrderDetailBean>() {

                    @Override
                    public void onSuccess(OrderDetailBean bean) {
                        // The list adapter gets the whole bean and reads its child list directly,
                        // so the item rows show exactly the items of this response.
                        ItemAdapter adapter = new ItemAdapter(bean);
                        mSimpleListView.setAdapter(adapter);
                        mBean = bean;
                        // The text fields are filled before notifySuccess, so the content is
                        // complete by the time the status layout reveals it.
                        getOrderDetailInfo(bean);
                        mStatusLayout.notifySuccess();
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        // The status layout shows its failure state. A later refresh through the
                        // listener calls this method again.
                        mStatusLayout.notifyFailure();
                        showToast(ExceptionConstant.statusCovert(ChaseRatingsDetailActivity.this, e));
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                        mDisposables.add(disposable);
                    }
                });
    }

    /**
     * Copies fields from the bean into the text views. Money values get a "¥ " prefix, and server
     * times are converted and shown as yyyy-MM-dd HH:mm:ss.
     */
    private void getOrderDetailInfo(OrderDetailBean bean) {
        tvOrderType.setText(bean.getOrder_status());
        tvNote.setText(bean.getRemark());
        tvShopName.setText(bean.getName());
        tvOrderSn.setText(bean.getOrder_sn());
        tvDeliveryPhone.setText(bean.getMobile());
        tvDeliveryName.setText(bean.getDel_name());
        tvExpressFee.setText("¥ " + bean.getExpress_fee());
        // Goods money is derived as the total minus the express fee. For example, a total of 58
        // with a fee of 8 shows "¥ 50".
        tvGoodsMoney.setText("¥ " + String.valueOf((bean.getTotal_amount() - bean.getExpress_fee())));
        tvIntegral.setText("¥ " + bean.getCredit_amount());
        tvPayedAmount.setText("¥ " + bean.getPayed_amount());
        tvCreditAmount.setText("¥ " + bean.getDiscount_amount());//组合优惠
        tvLogisticsSn.setText(bean.getExpress_number());
        tvLogisticsName.setText(bean.getDeli_name());
        // The trade money and trade time are set only when account info is present. Otherwise
        // these views keep their previous text.
        if (bean.getAccountInfo() != null) {
            tvTradeMoney.setText("¥ " + bean.getAccountInfo().getMoney());
            tvTradeData.setText(TimeUtil.formatDate(ServerFiled.covertTime(bean.getAccountInfo().getCreated()), "yyyy-MM-dd HH:mm:ss"));
        }
        // The completion time is set only when an updated time exists. The send and created times
        // below are formatted without this check.
        if (bean.getUpdated() != null)
            tvSucceedData.setText(TimeUtil.formatDate(ServerFiled.covertTime(bean.getUpdated()), "yyyy-MM-dd HH:mm:ss"));
        tvDeliveryData.setText(TimeUtil.formatDate(ServerFiled.covertTime(bean.getSend_time()), "yyyy-MM-dd HH:mm:ss"));
        tvOrderData.setText(TimeUtil.formatDate(ServerFiled.covertTime(bean.getCreated()), "yyyy-MM-dd HH:mm:ss"));
        // The delivery address joins province, city, area, town, village and street address in
        // that order with no separator. Each part goes through NullableUtil.string first.
        tvDeliveryAddress.setText(
                NullableUtil.string(bean.getProvince()) +
                        NullableUtil.string(bean.getCity()) +
                        NullableUtil.string(bean.getArea()) +
                        NullableUtil.string(bean.getTown()) +
                        NullableUtil.string(bean.getVill()) +
                        NullableUtil.string(bean.getAddress()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The single tracked subscription is disposed, then the whole composite. The composite
        // also covers the seller lookup and earlier detail loads.
        DisposableUtil.dispose(mDisposable);
        mDisposables.dispose();
    }

    /**
     * Shows one row per entry in the order's child list. getCount and onBindViewHolder both index
     * that same list.
     */
    private class ItemAdapter extends SimpleListView.Adapter<ItemHolder> {

        private OrderDetailBean value;

        public ItemAdapter(OrderDetailBean value) {
            this.value = value;
        }


        @Override
        public ItemHolder onCreateHolder(ViewGroup p, int viewType) {
            // Each row inflates the goods-item layout without a parent view group.
            return new ItemHolder(View.inflate(ChaseRatingsDetailActivity.this,
                    R.layout.layout_evaluation_goods_list, null));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            OrderDetailBean.ChildBean listBean = value.getChild().get(position);
            // A null entry leaves the row's views as they were inflated, with no text or image
            // set.
            if (listBean == null) return;
            holder.tvFlavor.setText(StringFormat.string(listBean.getPvname()));
            holder.tvGoodsName.setText(listBean.getName());
            holder.tvMoney.setText(listBean.getPrice());
            holder.tvNumber.setText("X" + listBean.getQuantity());
            GlideHelper.loadImage(ChaseRatingsDetailActivity.this, listBean.getGoods_img_url(), holder.ivGoodsPic);
            // Only an item whose refund flag reads as "1" shows its refund name in place of the
            // customer-service button. Nothing here resets the two views for other items.
            if (listBean.getIs_apply_refund().toString().equals("1")) {
                holder.tvServiceType.setVisibility(View.VISIBLE);
                holder.tvCustomerService.setVisibility(View.GONE);
                holder.tvServiceType.setText(listBean.getRefund_name());
            }
            // The after-sales screen receives both the single item and the whole order as extras,
            // each keyed by its class's simple name.
            holder.tvCustomerService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ApplyCustomerServiceActivity.class);
                    intent.putExtra(OrderDetailBean.ChildBean.class.getSimpleName(), listBean);
                    intent.putExtra(OrderDetailBean.class.getSimpleName(), value);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getCount() {
            // The count is the child list's size, and the same list is indexed by position when a
            // row is bound.
            return value.getChild().size();
        }
    }

    /**
     * Holds the views of one goods row, looked up by id in bindView.
     */
    private class ItemHolder extends ViewHolder {

        private TextView tvFlavor;
        private TextView tvNumber;
        private TextView tvMoney;
        private ImageView ivGoodsPic;
        private TextView tvGoodsName;
        private TextView tvServiceType;
        private TextView tvCustomerService;

        public ItemHolder(View v) {
            super(v);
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
}
