/*
 * Loads one order's details from OrderService using the "order_sn" intent extra, then fills the
 * header fields, price lines, delivery address, remittance block and goods list from the result.
 * onViewCreated wires the click handlers and asks the status layout to refresh, and onPageRefresh
 * runs the request. On success onPageRefresh stores the bean in mBean, which the evaluation,
 * complaint, dial and contact-seller handlers all read. A "complain" event, a RESULT_OK from the
 * evaluation editor and the status layout's refresh listener all lead back into onPageRefresh.
 * onDestroy disposes both request handles and undoes the EventBus registration made in
 * onViewCreated.
 */
package com.zaltezo.consumermall.home.mine.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleListView;
import com.dalmemex.combineview.common.ViewHolder;
import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.base.convention.OnPageRefreshListener;
import com.zaltezo.consumermall.home.mine.order.evaluation.EvaluationEditActivity;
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

public class EvaluationDetailActivity extends GenericActivity implements OnPageRefreshListener {

    private QHStatusLayout mStatusLayout;
    private SimpleListView mSimpleListView;
    private Disposable mDisposable;
    /**
     * Latest order detail, assigned in onSuccess; it stays null until the first load succeeds, and
     * every click handler reads from it.
     */
    private OrderDetailBean mBean;
    private FreeTitleBar fFreetitlebar;
    private TextView tvNote, tvIntegral, tvOrderSn, tvShopName, tvTradeData, tvTradeMoney, tvPayedAmount;
    private TextView tvOrderData, tvOrderType;
    private TextView tvExpressFee, tvCreditAmount, tvGoodsMoney;
    private TextView tvLogisticsSn, tvDeliveryData;
    private TextView tvLogisticsName, tvDeliveryName, tvDeliveryPhone, tvDeliveryAddress;
    private TextView tvBalanceSn;
    private TextView tv_created;
    private TextView tv_remit_trade_id;
    private ImageView iv_remit_img;
    private LinearLayout ll_remit;
    private LinearLayout ll_remit_pic;


    /**
     * Uses the views stored by bindView, so those fields must already be set when this runs.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        fFreetitlebar.setTitle(R.string.order_detail);

        // Without this registration the tagged getComplain handler is never called; onDestroy
        // removes it again.
        EventBus.getDefault().register(this);
        mStatusLayout.setContentView(findViewById(R.id.sc_content));
        mStatusLayout.setOnPageRefreshListener(this);
        mStatusLayout.notifyRefresh();
        setOnComplaintClickListener();
        setOnEvaluationClickListener();
        setOnMakeACallClickListener();
        setOnContactSellerClickListener();

    }

    /**
     * EventBus calls this for events posted with the tag "complain"; the String payload is ignored
     * and the order is simply fetched again.
     */
    @Subscriber(tag = "complain")
    private void getComplain(String tag) {
             onPageRefresh();
    }

    /**
     * Opens the evaluation editor for this order with request code 0; onActivityResult handles
     * what it returns.
     */
    private void setOnEvaluationClickListener() {
        findViewById(R.id.tv_evaluation).setOnClickListener(v -> {
            Intent intent = new Intent(EvaluationDetailActivity.this, EvaluationEditActivity.class);
            intent.putExtra("order_sn", mBean.getOrder_sn());
            startActivityForResult(intent, 0);
        });
    }

    /**
     * Passes the order id, order number and shop name to ComplaintActivity; getOrderDetailInfo may
     * already have hidden this button when complaints are not allowed.
     */
    private void setOnComplaintClickListener() {
        findViewById(R.id.tv_complaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EvaluationDetailActivity.this, ComplaintActivity.class);
                intent.putExtra("id", mBean.getId());
                intent.putExtra("orderSn", mBean.getOrder_sn());
                intent.putExtra("shopName", mBean.getName());
                startActivity(intent);
            }
        });
    }

    /**
     * ACTION_DIAL only opens the dialer with the order's service number filled in; it does not
     * place the call.
     */
    private void setOnMakeACallClickListener() {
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
     * Cached seller chat info; once a request has succeeded, later taps open the chat without
     * asking the server again.
     */
    private IMBasicBean imBasicBean;
    private Disposable mIMDisposable;

    private void setOnContactSellerClickListener() {
        findViewById(R.id.ll_contact_seller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap fetches the seller's chat group using the current login token and
                // the order's seller id.
                if (imBasicBean == null) {
                    HttpHandler.create(IMService.class)
                            .getIMBasicInfoBySeller(LoginHelper.getToken(), mBean.getSeller_id())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<IMBasicBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Kept apart from mDisposable; onDestroy disposes both.
                                    mIMDisposable = d;
                                }

                                @Override
                                public void onSuccess(IMBasicBean imBasicBean) {
                                    EvaluationDetailActivity.this.imBasicBean = imBasicBean;
                                    IMHelper.startChat(EvaluationDetailActivity.this, imBasicBean.getIm_group(), null);
                                }

                                @Override
                                public void onFailure(ExceptionBean e) {
                                    // not logged in: go to login first
                                    if (e.getCode() == ExceptionConstant.CODE_TOKEN_EXPIRATION) {
                                        // The class name and the current order number go to
                                        // LoginActivity as extras, and this screen finishes
                                        // instead of staying open with an expired token.
                                        Intent intent = new Intent(EvaluationDetailActivity.this, LoginActivity.class);
                                        intent.putExtra("className", EvaluationDetailActivity.class.getName());
                                        intent.putExtra("order_sn", getIntent().getStringExtra("order_sn"));
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        showToast(ExceptionConstant.statusCovert(EvaluationDetailActivity.this, e));
                                    }
                                }
                            });
                } else {
                    IMHelper.startChat(EvaluationDetailActivity.this, imBasicBean.getIm_group(), null);
                }
            }
        });
    }

    /**
     * Copies the fetched order into the bound views and makes no request itself; onPageRefresh
     * calls it after each successful load. Money values are shown as "¥ " joined to the raw getter
     * value, with no rounding or number formatting here.
     */
    private void getOrderDetailInfo(OrderDetailBean mBean) {
        tvOrderType.setText(mBean.getOrder_status());
        tvNote.setText(mBean.getRemark());
        tvShopName.setText(mBean.getName());
        tvOrderSn.setText(mBean.getOrder_sn());
        tvDeliveryPhone.setText(mBean.getMobile());
        tvDeliveryName.setText(mBean.getDel_name());
        tvLogisticsName.setText(mBean.getDeli_name());
        tvLogisticsSn.setText(mBean.getExpress_number());
        tvExpressFee.setText("¥ " + mBean.getExpress_fee());
        tvGoodsMoney.setText("¥ " + mBean.getTotal_amount());
        tvIntegral.setText("¥ " + mBean.getCredit_amount());
        tvPayedAmount.setText("¥ " + mBean.getPayed_amount());
        tvCreditAmount.setText("¥ " + mBean.getDiscount_amount());
        // The pattern's HH is hour 0–23, so a time just after midnight reads as 00:xx.
        tvDeliveryData.setText(TimeUtil.formatDate(ServerFiled.covertTime(mBean.getSend_time()), "yyyy-MM-dd HH:mm:ss"));
        // Trade money and trade time are set only when account info exists; otherwise those views
        // keep whatever they showed before.
        if (mBean.getAccountInfo() != null) {
            tvTradeMoney.setText("¥ " + mBean.getAccountInfo().getMoney());
            tvTradeData.setText(TimeUtil.formatDate(ServerFiled.covertTime(mBean.getAccountInfo().getCreated()), "yyyy-MM-dd HH:mm:ss"));
        }
        // Hides the complaint button only when the flag's string form is "0"; any other value
        // leaves its visibility unchanged, and nothing in this class shows it again.
        if (mBean.getCan_complain_seller().toString().equals("0")) {
            findViewById(R.id.tv_complaint).setVisibility(View.GONE);
        }
        tvOrderData.setText(TimeUtil.formatDate(ServerFiled.covertTime(mBean.getCreated()), "yyyy-MM-dd HH:mm:ss"));
        // The address parts are joined with no separators, each passed through NullableUtil.string
        // first.
        tvDeliveryAddress.setText(NullableUtil.string(mBean.getProvince()) + NullableUtil.string(mBean.getCity()) + NullableUtil.string(mBean.getArea())
                + NullableUtil.string(mBean.getTown()) + NullableUtil.string(mBean.getVill()) + NullableUtil.string(mBean.getAddress()));

        // The remittance section is made visible only when remit info is present; otherwise it
        // keeps its layout visibility.
        if (mBean != null && mBean.getRemit_info() != null) {
            ll_remit.setVisibility(View.VISIBLE);
            OrderDetailBean.RemitInfoBean remit_info = mBean.getRemit_info();
            // The long literal makes the multiplication by 1000 run in long arithmetic.
            tv_created.setText(TimeUtil.getTimeString(remit_info.getCreated() * 1000l));
            tv_remit_trade_id.setText(remit_info.getRemit_trade_id());
            // remittance images come as a comma-separated list
            String[] imgs = (mBean.getRemit_info().getRemit_img() + ",").split(",");
            // Clearing first keeps a repeated load from adding the same images a second time.
            ll_remit_pic.removeAllViews();
            for (int i = 0; i < imgs.length; i++) {
                // Each image view is appended to ll_remit_pic, which is cleared before the loop.
                View view = View.inflate(this, R.layout.list_item_img, null);
                ImageView iv_img = view.findViewById(R.id.iv_img);
                DisplayMetrics dm = iv_img.getResources().getDisplayMetrics();
                int width = dm.widthPixels;
                // Each image becomes a square of a quarter of the screen width minus 6dp; on a
                // 1080-pixel-wide screen that is 270 pixels minus 6dp converted to pixels.
                int px = width / 4 - DisplayUtil.dip2px(iv_img.getContext(), 6);
                // The cast requires iv_img in list_item_img to sit inside a LinearLayout, or it
                // throws ClassCastException.
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) iv_img.getLayoutParams();
                l.width = px;
                l.height = px;
                iv_img.setLayoutParams(l);
                GlideHelper.loadImage(this, imgs[i], iv_img);
                ll_remit_pic.addView(view);
            }
        }

    }

    /**
     * Looks each view up once by id; getOrderDetailInfo and the click handlers rely on these
     * fields, so every id must exist in activity_evaluation_detail.
     */
    @Override
    protected void bindView() {
        mStatusLayout = (QHStatusLayout) findViewById(R.id.mStatusLayout);
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_evaluation_detail);
        mSimpleListView = (SimpleListView) findViewById(R.id.mSimpleListView);
        tvNote = (TextView) findViewById(R.id.tv_note);
        tvIntegral = (TextView) findViewById(R.id.tv_integral);
        tvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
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

    /**
     * The request code is not checked: any RESULT_OK result reloads the order and then closes this
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constant.RESULT_OK) {
            onPageRefresh();
            finish();
        }
    }

    /**
     * Reads the order number from the launching intent on every call. Each call replaces
     * mDisposable, so onDestroy disposes only the most recent request. On failure the status
     * layout switches to its failure state and a message derived from the exception is shown.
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
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onSuccess(final OrderDetailBean bean) {

                        // The adapter keeps its own reference to this bean; mBean is assigned
                        // right after so the click handlers work on the same data.
                        ItemAdapter adapter = new ItemAdapter(bean);
                        mSimpleListView.setAdapter(adapter);
                        mBean = bean;

                        getOrderDetailInfo(bean);

                        mStatusLayout.notifySuccess();
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        mStatusLayout.notifyFailure();
                        showToast(ExceptionConstant.statusCovert(EvaluationDetailActivity.this, e));
                    }

                });

    }

    /**
     * Disposing the pending requests stops their callbacks from reaching views after the activity
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
        DisposableUtil.dispose(mIMDisposable);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_evaluation_detail;
    }

    /**
     * Binds one row per entry of the order's child list; getCount and onBindViewHolder both read
     * value.getChild(), so that list must not be null.
     */
    private class ItemAdapter extends SimpleListView.Adapter<ItemHolder> {

        public ItemAdapter(OrderDetailBean orderDetailBean) {
            value = orderDetailBean;
        }

        private OrderDetailBean value;

        @Override
        public ItemHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(View.inflate(EvaluationDetailActivity.this,
                    R.layout.layout_evaluation_goods_list, null));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, final int position) {
            // Each getChild() item is a ChildBean. A null entry returns without binding the
            // holder.
            final OrderDetailBean.ChildBean listBean = value.getChild().get(position);
            if (listBean == null) {
                return;
            }
            holder.tvFlavor.setText(StringFormat.string(listBean.getPvname()));
            holder.tvGoodsName.setText(listBean.getName());
            holder.tvMoney.setText(listBean.getPrice());
            holder.tvNumber.setText("X" + listBean.getQuantity());
            GlideHelper.loadImage(EvaluationDetailActivity.this, listBean.getGoods_img_url(), holder.ivGoodsPic);

            // Rows whose after_sale is 0 hide the whole state area. Otherwise, when
            // is_apply_refund reads "1", the refund name is shown in place of the customer-service
            // button; any other value leaves both views as inflated.
            if (listBean.getAfter_sale() == 0) {
                holder.llOrderState.setVisibility(View.GONE);
            } else {
                if (listBean.getIs_apply_refund().toString().equals("1")) {
                    holder.tvServiceType.setVisibility(View.VISIBLE);
                    holder.tvCustomerService.setVisibility(View.GONE);
                    holder.tvServiceType.setText(listBean.getRefund_name());
                }
            }
            // The listener is attached even when the button is hidden. Both beans travel as extras
            // keyed by their simple class names, which the receiving activity must use to read
            // them, and putExtra needs them to be Serializable or Parcelable.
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
            return value.getChild().size();
        }
    }

    /**
     * Holds the views of one goods row, which bindView looks up in layout_evaluation_goods_list.
     */
    private class ItemHolder extends ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }

        private TextView tvFlavor;
        private TextView tvNumber, tvMoney;
        private ImageView ivGoodsPic;
        private TextView tvGoodsName, tvServiceType, tvCustomerService;
        private LinearLayout llOrderState;

        @Override
        protected void bindView() {

            tvFlavor = (TextView) findViewById(R.id.tv_flavor);
            tvNumber = (TextView) findViewById(R.id.tv_number);
            tvMoney = (TextView) findViewById(R.id.tv_money);
            ivGoodsPic = (ImageView) findViewById(R.id.iv_goods_pic);
            tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
            tvServiceType = (TextView) findViewById(R.id.tv_service_type);
            tvCustomerService = (TextView) findViewById(R.id.tv_customer_service);
            llOrderState = (LinearLayout) findViewById(R.id.ll_order_state);
        }
    }
}
