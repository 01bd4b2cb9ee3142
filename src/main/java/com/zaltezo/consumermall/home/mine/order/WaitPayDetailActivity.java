/*
 * Shows the details of one unpaid order, identified by the order_sn intent extra, and lets the
 * user pay, check a bank-transfer result, chat with the seller, dial a phone number or cancel the
 * order. onViewCreated hides the content and asks the status layout to refresh. onPageRefresh then
 * fetches the order through OrderService, and on success it fills the views through
 * getOrderDetailInfo, keeps the bean in mBean, tags tvOrderSn with the order number and lists the
 * goods through ItemAdapter. The click handlers read that loaded state when clicked: chat and dial
 * use mBean, and cancel uses the tag. mDisposable is shared by the detail and seller-chat
 * requests, and onDestroy disposes whatever it holds.
 */
package com.zaltezo.consumermall.home.mine.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleListView;
import com.dalmemex.combineview.common.ViewHolder;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.base.convention.OnPageRefreshListener;
import com.zaltezo.consumermall.home.mine.order.evaluation.OrderDetailBean;
import com.zaltezo.consumermall.home.order.OffLinePayConfirmedActivity;
import com.zaltezo.consumermall.home.order.OffLinePayErrorActivity;
import com.zaltezo.consumermall.home.order.OrderPayActivity;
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
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.StringFormat;
import com.zaltezo.consumermall.util.TimeUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.QHStatusLayout;
import com.zaltezo.consumermall.view.dialog.ActionSheetDialog;
import com.zaltezo.consumerstore.R;
import com.umeng.socialize.utils.DeviceConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;

/**
 * Implements OnPageRefreshListener so it can register itself with mStatusLayout as the handler
 * that loads this page.
 */
public class WaitPayDetailActivity extends GenericActivity implements OnPageRefreshListener {

    private FreeTitleBar fFreetitlebar;
    private QHStatusLayout mStatusLayout;
    private SimpleListView mSimpleListView;
    private TextView tvNote;
    private TextView tvPayment;
    private TextView tvOrderSn;
    private TextView tvIntegral;
    private TextView tvShopName;
    private TextView tvOrderType;
    private TextView tvOrderData;
    private TextView tvExpressFee;
    private TextView tvCloseOrder;
    private TextView tvGoodsMoney;
    private TextView tvPayedAmount;
    private TextView tvDeliveryName;
    private TextView tvCreditAmount;
    private TextView tvDeliveryPhone;
    private TextView tvDeliveryAddress;
    private ScrollView sc_content;
    private LinearLayout ll_order_type;

    /**
     * Holds the subscription of whichever request subscribed last, either the detail load or the
     * seller chat lookup; the cancel request does not store its subscription here.
     */
    private Disposable mDisposable;
    /**
     * Cached seller chat info. It stays null until the first successful lookup, and after that
     * further taps open the chat without another request.
     */
    private IMBasicBean imBasicBean;
    /**
     * Read once in onViewCreated and sent with every detail load. getStringExtra returns null if
     * the caller left the extra out.
     */
    private String order_sn;
    /**
     * The last order loaded. It stays null until onPageRefresh succeeds, and the chat and dial
     * handlers read it at click time.
     */
    private OrderDetailBean mBean;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_wait_pay_detail;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The content and the order-status row stay invisible until getOrderDetailInfo has filled
        // them, so unfilled fields are not shown. After a failed load they stay hidden.
        sc_content.setVisibility(View.INVISIBLE);
        ll_order_type.setVisibility(View.INVISIBLE);
        fFreetitlebar.setTitle(R.string.order_detail);
        order_sn = getIntent().getStringExtra("order_sn");
        mStatusLayout.setContentView(findViewById(R.id.sc_content));
        // The listener is set before notifyRefresh is called, so it is already in place when the
        // layout asks for a refresh.
        mStatusLayout.setOnPageRefreshListener(this);
        mStatusLayout.notifyRefresh();
        // These handlers are wired before any data arrives. They read mBean or the tag on
        // tvOrderSn only when clicked, not at this point.
        setOnContactSellerClickListener();
        setOnMakeACallClickListener();
        setOnCloseOrderClickListener();
    }

    @Override
    protected void bindView() {
        // onViewCreated uses these fields, so they must be bound before it runs. tvShopName is
        // bound to the tv_invoice_no view.
        mStatusLayout = (QHStatusLayout) findViewById(R.id.mStatusLayout);
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_wait_pay_detail);
        mSimpleListView = (SimpleListView) findViewById(R.id.mSimpleListView);
        tvNote = (TextView) findViewById(R.id.tv_note);
        tvPayment = (TextView) findViewById(R.id.tv_payment);
        tvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
        tvIntegral = (TextView) findViewById(R.id.tv_integral);
        tvShopName = (TextView) findViewById(R.id.tv_invoice_no);
        tvOrderType = (TextView) findViewById(R.id.tv_order_type);
        tvOrderData = (TextView) findViewById(R.id.tv_order_data);
        tvExpressFee = (TextView) findViewById(R.id.tv_express_fee);
        tvCloseOrder = (TextView) findViewById(R.id.tv_close_order);
        tvGoodsMoney = (TextView) findViewById(R.id.tv_goods_money);
        tvPayedAmount = (TextView) findViewById(R.id.tv_payed_amount);
        tvDeliveryName = (TextView) findViewById(R.id.tv_delivery_name);
        tvCreditAmount = (TextView) findViewById(R.id.tv_credit_amount);
        tvDeliveryPhone = (TextView) findViewById(R.id.tv_delivery_phone);
        tvDeliveryAddress = (TextView) findViewById(R.id.tv_delivery_address);
        sc_content = (ScrollView) findViewById(R.id.sc_content);
        ll_order_type = (LinearLayout) findViewById(R.id.ll_order_type);
    }

    /**
     * Copies the loaded order into the views and chooses what the payment button does from
     * is_remit. It reveals the hidden content only as its last step.
     */
    private void getOrderDetailInfo(final OrderDetailBean value) {
        //订单类型
        tvOrderType.setText(value.getOrder_status());
        tvNote.setText(value.getRemark());
        tvShopName.setText(value.getName());
        tvOrderSn.setText(value.getOrder_sn());
        tvDeliveryPhone.setText(value.getMobile());
        tvDeliveryName.setText(value.getDel_name());
        tvExpressFee.setText("¥" + value.getExpress_fee());
        // Both amounts are strings parsed as doubles, and the goods amount is the total minus
        // delivery. For example, total "100.00" and express fee "10.00" give 90.0, shown as
        // "¥90.0".
        double goodsMoney = Double.valueOf(value.getTotal_amount()) - Double.valueOf(value.getExpress_fee());
        tvGoodsMoney.setText("¥" + goodsMoney);
        tvPayedAmount.setText("¥" + value.getPayed_amount());
        tvCreditAmount.setText("¥" + value.getDiscount_amount());
        tvIntegral.setText("¥" + value.getCredit_amount());
        tvDeliveryAddress.setText(
                NullableUtil.string(value.getProvince()) +
                        NullableUtil.string(value.getCity()) +
                        NullableUtil.string(value.getArea()) +
                        NullableUtil.string(value.getTown()) +
                        NullableUtil.string(value.getVill()) +
                        NullableUtil.string(value.getAddress()));
        // The server's created value goes through ServerFiled.covertTime first and is then
        // formatted as year-month-day only, with no time of day.
        tvOrderData.setText(TimeUtil.formatDate(ServerFiled.covertTime(value.getCreated()), "yyyy-MM-dd"));
        // is_remit 1: 转账成功,待审核 2: 转账失败
        if (value.getIs_remit() > 0) {
            // For any positive is_remit, the payment button opens a transfer result page instead
            // of paying, and the cancel button is hidden. A positive value other than 1 or 2
            // leaves a button that does nothing when tapped.
            tvPayment.setText("转账信息");
            tvPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean captured when the view was filled is read at click time, so a later
                    // reload installs a new listener with the new bean.
                    if (value.getIs_remit() == 1) {
                        Intent intent = new Intent(DeviceConfig.context, OffLinePayConfirmedActivity.class);
                        intent.putExtra("order_sn", value.getOrder_sn());
                        DeviceConfig.context.startActivity(intent);
                    } else if (value.getIs_remit() == 2) {
                        Intent intent = new Intent(DeviceConfig.context, OffLinePayErrorActivity.class);
                        intent.putExtra("order_sn", value.getOrder_sn());
                        DeviceConfig.context.startActivity(intent);
                    }
                }
            });
            tvCloseOrder.setVisibility(View.GONE);
        } else {
            // Without a transfer, the button opens OrderPayActivity with the order number and
            // amount. The money extra this screen was started with is forwarded as user_money only
            // when it is present.
            tvPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userMoney = getIntent().getStringExtra("money");
                    Intent intent = new Intent(WaitPayDetailActivity.this, OrderPayActivity.class);
                    intent.putExtra("order_sn", value.getOrder_sn());
                    intent.putExtra("amount", value.getAmount());
                    if (userMoney != null) {
                        intent.putExtra("user_money", userMoney);
                    }
                    startActivity(intent);
                }
            });
        }
        // Reached on both branches, so the content appears only after every field above has been
        // set.
        sc_content.setVisibility(View.VISIBLE);
        ll_order_type.setVisibility(View.VISIBLE);
    }

    private void setOnContactSellerClickListener() {
        findViewById(R.id.ll_contact_seller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap fetches the seller's chat info with mBean's seller id and caches
                // it. Later taps reuse the cache and make no request.
                if (imBasicBean == null) {
                    HttpHandler.create(IMService.class)
                            .getIMBasicInfoBySeller(LoginHelper.getToken(), mBean.getSeller_id())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<IMBasicBean>() {
                                @Override
                                public void onSuccess(IMBasicBean imBasicBean) {
                                    // The instance is cached before the chat opens, so a second
                                    // tap takes the else branch.
                                    WaitPayDetailActivity.this.imBasicBean = imBasicBean;
                                    IMHelper.startChat(WaitPayDetailActivity.this, WaitPayDetailActivity.this.imBasicBean.getIm_group(), null);
                                }

                                @Override
                                public void onFailure(ExceptionBean exceptionBean) {
                                    // Only code 10017 sends the user to LoginActivity and closes
                                    // this page; any other failure shows its message.
                                    if (exceptionBean.getCode() == ExceptionConstant.CODE_TOKEN_EXPIRATION) {
                                        Intent intent = new Intent(WaitPayDetailActivity.this, LoginActivity.class);
                                        intent.putExtra("className", WaitPayDetailActivity.class.getName());
                                        // The order number comes from this activity's intent, not
                                        // from mBean, so it matches the order this screen was
                                        // opened for.
                                        intent.putExtra("order_sn", getIntent().getStringExtra("order_sn"));
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        showToast(ExceptionConstant.statusCovert(WaitPayDetailActivity.this, exceptionBean));
                                    }
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Replaces the detail load's subscription in the shared field.
                                    // From then on, onDestroy disposes this lookup instead.
                                    mDisposable = d;
                                }
                            });
                } else {
                    IMHelper.startChat(WaitPayDetailActivity.this, imBasicBean.getIm_group(), null);
                }
            }
        });
    }

    private void setOnMakeACallClickListener() {
        findViewById(R.id.ll_make_a_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so no call permission is needed.
                intent.setData(Uri.parse("tel:" + mBean.getKefu_tel()));
                startActivity(intent);
            }
        });
    }

    private void setOnCloseOrderClickListener() {
        // The position of each reason in this array matters, because the sheet's click index is
        // mapped onto it.
        final String[] reasons = {
                "不想买了/买错了",
                "信息填写错误，重新下单",
                "卖家缺货",
                "见面交易",
                "其他原因"
        };
        findViewById(R.id.tv_close_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ActionSheetDialog(WaitPayDetailActivity.this).builder()
                        .setTitle("选择取消原因")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addItemList(reasons, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The tag is set only by a successful onPageRefresh, so the cancel
                                // request uses the order number returned by the server.
                                String orderSn = tvOrderSn.getTag().toString();
                                // which is reduced by one before indexing. For example, which 1
                                // sends the first reason and which 5 sends the last.
                                CancleOrder(orderSn, reasons[which - 1]);
                            }
                        })
                        .show();

            }
        });
    }

    @Override
    public void onPageRefresh() {
        // The detail request runs on the io scheduler and its result is delivered on the main
        // thread, so the callbacks below can touch views directly.
        HttpHandler.create(OrderService.class).getOrderDetailInfo(LoginHelper.getToken(), order_sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<OrderDetailBean>() {
                    @Override
                    public void onSuccess(final OrderDetailBean value) {
                        // The views are filled first, and only then are the bean, the tag and the
                        // adapter set. mStatusLayout is told of success as the last step.
                        getOrderDetailInfo(value);
                        mBean = value;
                        // Stores the order number as the tag of tvOrderSn, where the cancel sheet
                        // reads it back.
                        tvOrderSn.setTag(value.getOrder_sn());
                        // A new adapter is built on every successful load, so the goods list
                        // always reflects the latest bean.
                        ItemAdapter adapter = new ItemAdapter(value);
                        mSimpleListView.setAdapter(adapter);
                        mStatusLayout.notifySuccess();
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        // The failure state is shown and the content stays invisible, because
                        // getOrderDetailInfo never ran.
                        mStatusLayout.notifyFailure();
                        showToast(ExceptionConstant.statusCovert(WaitPayDetailActivity.this, exceptionBean));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    /**
     * Sends the cancel request with the selected reason. Only the server's success code closes
     * this screen.
     */
    private void CancleOrder(String orderNum, String reason) {
        HttpHandler.create(OrderService.class).getCancleOrder(LoginHelper.getToken(), orderNum, reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // The server's message is shown whatever code it carries, so a refusal is
                        // reported to the user too.
                        ToastUtil.showToast(WaitPayDetailActivity.this, baseBean.getMessage());
                        if (baseBean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                            // Posts "1" under the tag "onPageRefresh" on the default EventBus so
                            // that subscribers for that tag can react. This screen then finishes.
                            EventBus.getDefault().post("1", "onPageRefresh");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        showToast(ExceptionConstant.statusCovert(WaitPayDetailActivity.this, exceptionBean));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes only the subscription held in mDisposable, that is, the last one stored there.
        DisposableUtil.dispose(mDisposable);
    }

    /**
     * Lists the goods of one order; each row shows the child entry at the same index in the bean's
     * child list.
     */
    private class ItemAdapter extends SimpleListView.Adapter<ItemHolder> {
        private OrderDetailBean value;

        public ItemAdapter(OrderDetailBean value) {
            this.value = value;
        }

        @Override
        public ItemHolder onCreateHolder(ViewGroup parentView, int viewType) {
            // The row is inflated with no parent view, and each new holder gets its own view.
            return new ItemHolder(View.inflate(WaitPayDetailActivity.this, R.layout.layout_wait_pay_goods_item, null));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int index) {
            OrderDetailBean.ChildBean childBean = value.getChild().get(index);
            holder.tvFlavor.setText(StringFormat.string(childBean.getPvname()));
            holder.tvGoodsName.setText(childBean.getName());
            holder.tvMoney.setText("¥" + childBean.getPrice());
            // The quantity is shown after an "X", so a quantity of 3 appears as "X3".
            holder.tvNumber.setText("X" + childBean.getQuantity());
            GlideHelper.loadImage(WaitPayDetailActivity.this, childBean.getGoods_img_url(), holder.ivGoodsPic);
        }

        @Override
        public int getCount() {
            // The row count comes from the child list itself, so it always matches the indexes
            // used in onBindViewHolder.
            return value.getChild().size();
        }
    }

    /**
     * Holds the views of one goods row, found by id in the goods-item layout.
     */
    private class ItemHolder extends ViewHolder {
        private TextView tvFlavor;
        private ImageView ivGoodsPic;
        private TextView tvGoodsName;
        private TextView tvNumber;
        private TextView tvMoney;

        public ItemHolder(View view) {
            super(view);
        }

        @Override
        protected void bindView() {
            tvFlavor = (TextView) findViewById(R.id.tv_flavor);
            tvNumber = (TextView) findViewById(R.id.tv_number);
            tvMoney = (TextView) findViewById(R.id.tv_money);
            ivGoodsPic = (ImageView) findViewById(R.id.iv_goods_pic);
            tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        }
    }
}
