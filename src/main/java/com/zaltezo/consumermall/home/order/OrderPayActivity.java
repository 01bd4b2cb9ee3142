/*
 * Runs payment for the order whose number arrives in the "order_sn" extra. On start it fetches the
 * order's pay info, then the channel config, and shows the balance row plus only the channel rows
 * the server enables. Taps on the rows update isBalancePay and platformPayPosition, and
 * updateBottomMoneyTextView rebuilds the summary from those two fields. The pay button validates,
 * then either starts a channel directly or, when the balance is used, checks that a payment
 * password exists and collects it through BalancePayActivity; onActivityResult then picks
 * balance-only, split, or UnionPay payment. Every path ends on PaySuccessActivity with finish, or
 * re-enables the pay button.
 */
package com.zaltezo.consumermall.home.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.base.convention.CommitChecker;
import com.zaltezo.consumermall.home.mine.setting.SetPayPasswordActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.PayService;
import com.zaltezo.consumermall.model.remote.bean.ConfirmOrderPayBean;
import com.zaltezo.consumermall.model.remote.bean.IsPayPasswordBean;
import com.zaltezo.consumermall.model.remote.bean.OrderPayInfo;
import com.zaltezo.consumermall.model.remote.bean.Payment;
import com.zaltezo.consumermall.model.remote.bean.UnionpayInfoBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.net.xml.WXHttpHandler;
import com.zaltezo.consumermall.pay.BalancePayActivity;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.util.MathUtil;
import com.zaltezo.consumermall.util.StringFormat;
import com.zaltezo.consumermall.view.FreeToolBar;
import com.zaltezo.consumerstore.R;
import com.zaltezo.consumerstore.wxapi.WXPayEntryActivity;
import com.zaltezo.pay.core.PayUtil;
import com.zaltezo.pay.core.alipay.AlipayConstant;
import com.zaltezo.pay.core.alipay.AlipayResultBean;
import com.zaltezo.pay.core.alipay.AlipayTask;
import com.zaltezo.pay.pre.OrderInfoUtil2_0;
import com.zaltezo.pay.pre.PayInfo;
import com.zaltezo.pay.tmp.WXOrderPortalRequest;
import com.zaltezo.pay.tmp.WXPayImpl;
import com.unionpay.UPPayAssistEx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Implements CommitChecker through isValidity, which the pay button runs before any payment
 * starts.
 */
public class OrderPayActivity extends GenericActivity implements CommitChecker {
    /**
     * Channel config from getPayment, null when that call's code is not success. startAlipay and
     * startWXPay read their credentials from it, so they run only after the matching row was
     * shown.
     */
    private Payment mPayment;
    private FreeToolBar mToolbar;
    /**
     * Pay button, disabled while a request runs or while the chosen combination cannot pay;
     * resetPayView and updateBottomMoneyTextView enable it again.
     */
    private TextView actionPay;
    private TextView tvOrderNo;
    private TextView tvPayAmount;
    private TextView tvAccountBalance;
    /**
     * Summary text under the channels, rewritten by updateBottomMoneyTextView after every change
     * of selection.
     */
    private TextView tvAccountPay;
    /**
     * Balance row. Its selected state mirrors isBalancePay, and it stays hidden when the user's
     * balance string is exactly "0.00".
     */
    private View actionAccountBalance;
    /**
     * 平台
     */
    private View[] platformSelectViewArray;
    /**
     * 是否使用余额
     */
    private boolean isBalancePay = false;
    /**
     * 选中的平台支付
     */
    private int platformPayPosition = -1;


    /**
     * Indexes into platformSelectViewArray, also stored in platformPayPosition, where -1 means no
     * channel is chosen.
     */
    private final int POSITION_ALIPAY = 0;
    private final int POSITION_WX = 1;
    private final int POSITION_UNIONPAY = 2;

    /**
     * The POSITION_YINHANG row is not hidden by the large-amount check, and it is the one row that
     * shows the invoice toggle when selected.
     */
    private final int POSITION_YINHANG = 3;


    /**
     * The single index into platformInvoceViewArray, which bindView sizes to one view.
     */
    private final int POSITION_INVOCE = 0;

    /**
     * Every subscription in the class writes into this field, so a new request replaces the
     * previous handle, and onDestroy disposes whichever handle was stored last.
     */
    private Disposable mDisposable;
    /**
     * Request code for WXPayEntryActivity; the password screen in BalancePayActivity is started
     * with 100 instead.
     */
    private static final int REQUEST_WXPAY = 123;

    /**
     * Read once in onCreateViewBefore; sent with the order-info and confirm requests and used to
     * build the Alipay and WeChat trade numbers.
     */
    private String orderSn;

    /**
     * Created in onCreateViewBefore and disposed in onDestroy, so it lives for the whole activity.
     */
    private AlipayTask alipayTask;
    /**
     * Null until the first load succeeds; isValidity returns false while it is null, which keeps
     * the pay flow from reading its amounts too early.
     */
    private OrderPayInfo orderPayInfo;

    /**
     * 发票的类型
     */
    private int selectedInvoec = -1;
    /**
     * Holds the invoice toggle view, shown only while POSITION_YINHANG is the selected channel.
     */
    private View[] platformInvoceViewArray;


    /**
     * Carries the code and message of the order-info response plus both payloads through the
     * chained requests; payment stays null when the config call fails.
     */
    public static class CombineData extends BaseBean {
        private OrderPayInfo payInfo;
        private Payment payment;
    }

    /**
     * Runs before any view exists, so only non-view state is set here: the Alipay task and the
     * order number.
     */
    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        super.onCreateViewBefore(savedInstanceState);
        alipayTask = new AlipayTask(this);
        orderSn = getIntent().getStringExtra("order_sn");
    }

    /**
     * Attaches every click listener. This needs bindView to have filled the view fields and both
     * arrays, or these calls throw NullPointerException.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mToolbar.setTitle("订单支付");
        mToolbar.setTitleColor(R.color.text_black_normal);
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        actionAccountBalance.setVisibility(View.GONE);
        setOnAlipayClickListener();
        setOnWXClickListener();
        setOnZXClickListener();
        setOnBalanceClickListener();
        setOnPayClickListener();
        /**
         * 增加银行转账
         */
        setOnYINHANGClickListener();
        /**
         * 增加发票事件
         */
        setOnInvoceClickListener();
    }

    @Override
    protected void onCreateViewCompleted() {
        // Pay stays disabled and every channel row hidden until the order info arrives, so nothing
        // can be tapped while orderPayInfo is null.
        actionPay.setEnabled(false);
        for (int i = 0; i < platformSelectViewArray.length; i++) {
            platformSelectViewArray[i].setVisibility(View.GONE);
        }

        /**
         * 隐藏发票
         */
        platformInvoceViewArray[POSITION_INVOCE].setVisibility(View.GONE);

        // Both requests run on io threads, because concatMap keeps the second request on the io
        // scheduler; only the final result moves to the main thread.
        HttpHandler.create(PayService.class)
                .getOrderPayInfo(LoginHelper.getToken(), orderSn)
                //通过订单号查询支付状态
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(new Function<OrderPayInfo, ObservableSource<CombineData>>() {
                    @Override
                    public ObservableSource<CombineData> apply(final OrderPayInfo orderPayInfo) throws Exception {
                        final CombineData combineData = new CombineData();
                        combineData.setCode(orderPayInfo.getCode());
                        combineData.setMessage(orderPayInfo.getMessage());
                        // A non-success code short-circuits the chain: the config request is
                        // skipped and the carrier goes on with payInfo null and only code and
                        // message set.
                        if (orderPayInfo.getCode() != ExceptionConstant.CODE_SERVER_SUCCESS) {
                            return Observable.just(combineData);
                        }
                        combineData.payInfo = orderPayInfo;
                        //查询支付的状态
                        return Observable.combineLatest(Observable.just(combineData),
                                HttpHandler.create(PayService.class).getPayment(LoginHelper.getToken()),
                                new BiFunction<CombineData, Payment, CombineData>() {
                                    @Override
                                    public CombineData apply(CombineData combineData, Payment payment) throws Exception {
                                        // A failed config call still passes the order info
                                        // through. payment then stays null, so no channel row is
                                        // made visible below.
                                        if (payment.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                            combineData.payment = payment;
                                        }
                                        return combineData;
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<CombineData>() {
                    @Override
                    public void onSuccess(CombineData combineData) {
                        /**
                         * 将查询支付信息，总金额，商品
                         */
                        orderPayInfo = combineData.payInfo;
                        // Exact string comparison: a balance of "0.00" hides the row, and any
                        // other text shows it with the formatted amount.
                        if ("0.00".equals(orderPayInfo.getUserMoney())) {
                            actionAccountBalance.setVisibility(View.GONE);
                        } else {
                            actionAccountBalance.setVisibility(View.VISIBLE);
                            tvAccountBalance.setText(StringFormat.html(String.format("用户余额(<font color='#DE4242'>%s</font>)",
                                    StringFormat.formatMoney(orderPayInfo.getUserMoney()))));
                        }
                        tvOrderNo.setText(orderSn);
                        tvPayAmount.setText(StringFormat.formatMoney(orderPayInfo.getReal_amount()));
                        mPayment = combineData.payment;

                        /**
                         * 判断大额支付
                         */
                        if (Double.parseDouble(orderPayInfo.getReal_amount()) > Double.parseDouble(orderPayInfo.getSet_money()) && !"0".equals(orderPayInfo.getSet_money())) {
                            // The three online rows stay hidden when real_amount exceeds set_money
                            // and set_money is not "0", so "0" turns the limit off. For example,
                            // real_amount 5000 with set_money 3000 hides them, while set_money "0"
                            // leaves them to the config checks below.
                            platformSelectViewArray[POSITION_ALIPAY].setVisibility(View.GONE);
                            platformSelectViewArray[POSITION_WX].setVisibility(View.GONE);
                            platformSelectViewArray[POSITION_UNIONPAY].setVisibility(View.GONE);
                        } else {

                            // A row becomes visible only when its config block exists and its
                            // status converts to true; any other row keeps the GONE set in
                            // onCreateViewCompleted.
                            if (mPayment != null && mPayment.getAlipay() != null && ServerFiled.convertBoolean(mPayment.getAlipay().getStatus())) {
                                platformSelectViewArray[POSITION_ALIPAY].setVisibility(View.VISIBLE);
                            }

                            if (mPayment != null && mPayment.getWxpay() != null && ServerFiled.convertBoolean(mPayment.getWxpay().getStatus())) {
                                platformSelectViewArray[POSITION_WX].setVisibility(View.VISIBLE);
                            }

                            if (mPayment != null && mPayment.getUnionpay() != null && ServerFiled.convertBoolean(mPayment.getUnionpay().getStatus())) {
                                platformSelectViewArray[POSITION_UNIONPAY].setVisibility(View.VISIBLE);
                            }
                        }
                        // Checked outside the limit branch, so the POSITION_YINHANG row can appear
                        // even when the amount is above set_money.
                        if (mPayment != null && mPayment.getRemit() != null && ServerFiled.convertBoolean(mPayment.getRemit().getStatus())) {
                            platformSelectViewArray[POSITION_YINHANG].setVisibility(View.VISIBLE);
                        }
                        // Pay is enabled before a channel is chosen; isValidity then reports the
                        // empty choice when the button is tapped.
                        actionPay.setEnabled(true);
                        tvAccountPay.setText("请选择支付方式");
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        // After a failure, pay stays disabled and every channel row stays hidden,
                        // so the screen cannot start a payment.
                        showToast(ExceptionConstant.statusCovert(OrderPayActivity.this, e));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    private void setOnPayClickListener() {
        actionPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setPayingView disables the button before startPay so a second tap cannot start a
                // second request; each failure or cancel path calls resetPayView.
                if (isValidity()) {
                    setPayingView();
                    startPay();
                }
            }
        });
    }

    @Override
    public boolean isValidity() {
        // Returns false without a message while the order info has not loaded.
        if (orderPayInfo == null) {
            return false;
        }
        // The balance alone must cover the whole amount. For balance 30.00 and amount 50.00,
        // compareTo gives -1, so the toast shows and payment stops. When a channel is also chosen,
        // that channel takes the shortfall and no check is made here.
        if (!isBalancePay && platformPayPosition == -1) {
            showToast("请选择支付方式");
            return false;
        }
        if (isBalancePay && platformPayPosition == -1) {
            if (new BigDecimal(orderPayInfo.getUserMoney()).compareTo(new BigDecimal(orderPayInfo.getReal_amount())) < 0) {
                showToast("余额不足");
                return false;
            }
        }
        return true;
    }

    private void startPay() {
        /**
         * 1️判断余额是否足够
         * 2️不足
         * 3️银联支付
         * 4️支付宝支付
         * 5️微信支付
         * 支付+余额，验证密码
         * 判断是否设置密码
         */
        if (isBalancePay) {
            // Any balance use needs a payment password, so the server is asked whether one is set
            // before the password screen opens.
            HttpHandler.create(PayService.class).isSetPayPassword(LoginHelper.getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TaskObserver<IsPayPasswordBean>() {
                        @Override
                        public void onSuccess(IsPayPasswordBean isSetPayPasswordBean) {
                            Logger.d(OrderPayActivity.class.getSimpleName(), isSetPayPasswordBean.toString());
                            // "0" means no password is set. The user is sent to
                            // SetPayPasswordActivity and the button is enabled again, so pay must
                            // be tapped again afterwards.
                            if (isSetPayPasswordBean.getIsPayPassword().equals("0")) {
                                Intent intent = new Intent(OrderPayActivity.this, SetPayPasswordActivity.class);
                                startActivity(intent);
                                resetPayView();
                            } else {
                                // For balance plus Alipay, balance plus WeChat, or balance alone,
                                // BalancePayActivity collects the password under request code 100,
                                // and onActivityResult decides how to pay. With UnionPay the code
                                // goes straight to startUnionPay.
                                if (platformPayPosition != -1) {
                                    /**
                                     * 支付宝支付
                                     */
                                    if (platformPayPosition == POSITION_ALIPAY) {
                                        Intent intent = new Intent(OrderPayActivity.this, BalancePayActivity.class);
                                        intent.putExtra("money", orderPayInfo.getReal_amount());
                                        startActivityForResult(intent, 100);
                                    }
                                    /**
                                     * 微信支付
                                     */
                                    else if (platformPayPosition == POSITION_WX) {
                                        Intent intent = new Intent(OrderPayActivity.this, BalancePayActivity.class);
                                        intent.putExtra("money", orderPayInfo.getReal_amount());
                                        startActivityForResult(intent, 100);
                                    }
                                    /**
                                     * 银联支付
                                     */
                                    else if (platformPayPosition == POSITION_UNIONPAY) {
                                        startUnionPay();
                                    }
                                } else {
                                    Intent intent = new Intent(OrderPayActivity.this, BalancePayActivity.class);
                                    intent.putExtra("money", orderPayInfo.getReal_amount());
                                    startActivityForResult(intent, 100);
                                }
                            }
                        }

                        @Override
                        public void onFailure(ExceptionBean e) {
                            showToast(ExceptionConstant.statusCovert(OrderPayActivity.this, e));
                            resetPayView();
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                            // Disabling again on subscribe keeps the button off while the password
                            // check is in flight.
                            setPayingView();
                        }
                    });
        } else {
            /**
             * 支付宝支付
             */
            if (platformPayPosition == POSITION_ALIPAY) {
                // Without the balance, Alipay and WeChat each receive the full real_amount after
                // MathUtil.formatMoney.
                startAlipay(MathUtil.formatMoney(orderPayInfo.getReal_amount()));
            }
            /**
             * 微信支付
             */
            else if (platformPayPosition == POSITION_WX) {
                startWXPay(MathUtil.formatMoney(orderPayInfo.getReal_amount()));
            }
            /**
             * 银联支付
             */
            else if (platformPayPosition == POSITION_UNIONPAY) {
                startUnionPay();
            }
            /**
             * 银行转账
             */
            else if (platformPayPosition == POSITION_YINHANG) {
                // POSITION_YINHANG finishes in OffLinePayNonActivity, so the button is enabled
                // before leaving. The invoice extra is selectedInvoec + 1: "0" when the toggle is
                // off (-1) and "1" when it is on (0).
                resetPayView();
                Intent intent = new Intent(this, OffLinePayNonActivity.class);
                intent.putExtra("order_sn", getIntent().getStringExtra("order_sn"));
                intent.putExtra("amount", orderPayInfo.getReal_amount());
                intent.putExtra("invoice", Integer.toString(selectedInvoec + 1));
                startActivity(intent);
            }
        }
    }

    private void startUnionPay() {
        // Asks the server for a transaction number for this order and passes it to
        // UPPayAssistEx.startPay. The outcome returns through onActivityResult into
        // unionPayCallback.
        HttpHandler.create(PayService.class)
                .getAppUnionPayTn(LoginHelper.getToken(), getIntent().getStringExtra("order_sn"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<UnionpayInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onSuccess(UnionpayInfoBean unionpayInfoBean) {
                        UPPayAssistEx.startPay(OrderPayActivity.this, null, null, unionpayInfoBean.getTn(), "00");
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        showToast(ExceptionConstant.statusCovert(OrderPayActivity.this, e));
                        resetPayView();
                    }
                });
    }

    /**
     * Reads the "pay_result" extra. "success" in any letter case opens PaySuccessActivity and
     * finishes; any other value shows a failure toast. A null intent or a null extra value is
     * ignored.
     */
    private void unionPayCallback(Intent data) {
        if (data == null) {
            return;
        }
        String str = data.getExtras().getString("pay_result");
        if (str == null) {
            return;
        }
        if (str.equalsIgnoreCase("success")) {
            startActivity(new Intent(this, PaySuccessActivity.class));
            finish();
        } else {
            showToast("支付失败");
        }
    }

    /**
     * A null or empty password ends here with a toast, before any request is sent.
     */
    private void startOnlyBalancePay(String password) {
        if (password == null || password.equals("")) {
            showToast("没有设置支付密码");
            return;
        }
        // Type "0" with the full real_amount confirms the whole order against the balance; success
        // goes to PaySuccessActivity and finishes.
        HttpHandler.create(PayService.class)
                .confirmPayOrder(LoginHelper.getToken(), orderSn, "0", orderPayInfo.getReal_amount(), password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<ConfirmOrderPayBean>() {
                    @Override
                    public void onSuccess(ConfirmOrderPayBean confirmOrderPayBean) {
                        showToast("支付成功");
                        Intent intent = new Intent(OrderPayActivity.this, PaySuccessActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        showToast(ExceptionConstant.statusCovert(OrderPayActivity.this, e));
                        resetPayView();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    /**
     * onActivityResult passes "1" for Alipay and "2" for WeChat with the password. The response's
     * status picks the next step, and its money is the amount handed to that channel.
     */
    private void startMultiplePay(String type, String password) {
        /**
         * 1️调用我们自己的服务器
         * 2️调用第三方支付
         */
        HttpHandler.create(PayService.class).confirmPayOrder(LoginHelper.getToken(),
                orderSn, type, orderPayInfo.getReal_amount(), password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<ConfirmOrderPayBean>() {
                    @Override
                    public void onSuccess(ConfirmOrderPayBean confirmOrderPayBean) {
                        // Status "1" continues with Alipay and "2" with WeChat, each for the
                        // returned money. Any other status is treated as fully paid and opens the
                        // success screen.
                        if ("1".equals(confirmOrderPayBean.getStatus())) {
                            /**
                             * 支付宝支付
                             */
                            startAlipay(MathUtil.formatMoney(confirmOrderPayBean.getMoney()));
                        } else if ("2".equals(confirmOrderPayBean.getStatus())) {
                            /**
                             * 微信支付
                             */
                            startWXPay(MathUtil.formatMoney(confirmOrderPayBean.getMoney()));
                        } else {
                            /**
                             * 跳转支付成功
                             */
                            Intent intent = new Intent(OrderPayActivity.this, PaySuccessActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        showToast(ExceptionConstant.statusCovert(OrderPayActivity.this, e));
                        resetPayView();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    /**
     * 支付宝支付,只需要输入价格即可
     *
     * @param amount
     */
    private void startAlipay(String amount) {
        // Builds the Alipay order from a fixed body and subject, the given amount, a trade number
        // built from orderSn, and the notify URL, app id and key from the Alipay config. This
        // needs mPayment and its Alipay block to be non-null, which holds whenever the Alipay row
        // was shown.
        PayInfo payInfo = new PayInfo();
        payInfo.setBody("购买商品");
        payInfo.setSubject("购买商品");
        payInfo.setTotal_amount(amount);
        payInfo.setOut_trade_no(OrderInfoUtil2_0.createAlipayOutTradeNo(orderSn));
        payInfo.setNotifyUrl(mPayment.getAlipay().getNotify_url());
        payInfo.setAppId(mPayment.getAlipay().getApp_id());
        payInfo.setAppPrivateKey(mPayment.getAlipay().getPrivate_key());
        alipayTask.pay(OrderInfoUtil2_0.createOrderInfo(payInfo), new AlipayTask.PayResultListener() {
            @Override
            public void onPaySuccess(AlipayResultBean result) {
                Intent intent = new Intent(OrderPayActivity.this, PaySuccessActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(String status, String message) {
                showToast(AlipayConstant.covertMessage(OrderPayActivity.this, status, message));
                resetPayView();
            }
        });
    }

    /**
     * 调用微信支付
     *
     * @param amount
     */
    private void startWXPay(String amount) {
        // Without the WeChat app installed, the flow stops with a toast and the button is enabled
        // again.
        if (PayUtil.weixinAppExists(this)) {
            WXOrderPortalRequest request = new WXOrderPortalRequest();
            request.appId = mPayment.getWxpay().getAppid();
            request.outTradeNo = OrderInfoUtil2_0.createWXOutTradeNo(orderSn, mPayment.getWxpay().getMchid());
            request.mchId = mPayment.getWxpay().getMchid();
            request.notifyUrl = mPayment.getWxpay().getNotify_url();
            request.appSecret = mPayment.getWxpay().getKey();
            request.body = ("商品支付" + String.format("支付单号: %s", orderSn));
            // totalFee is in whole cents: amount "12.34" times "100" gives 1234, and the int cast
            // drops any remaining fraction.
            request.totalFee = String.valueOf((int) Double.valueOf(MathUtil.multiply(amount, "100")).doubleValue());
            request.spbillCreateIp = "127.0.0.1";
            request.attach = orderSn;
            // The portal request is sent as plain text. The response string is parsed by
            // WXPayImpl, combined with the current time and the config key into the "wxPayEntry"
            // extra, and WXPayEntryActivity is started for REQUEST_WXPAY.
            WXHttpHandler.create(PayService.class)
                    .orderPortal(RequestBody.create(MediaType.parse("text/plain"), request.createPortal()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(String responseBody) {
                            WXPayImpl wxPayImpl = WXPayImpl.valueOf(responseBody);
                            startActivityForResult(
                                    new Intent(OrderPayActivity.this, WXPayEntryActivity.class)
                                            .putExtra("wxPayEntry",
                                                    wxPayImpl.create(System.currentTimeMillis() + "", mPayment.getWxpay().getKey())),
                                    REQUEST_WXPAY);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a network error the button is enabled again without a message.
                            resetPayView();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            showToast("尚未安装微信，无法启动支付");
            resetPayView();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the subscription last stored in mDisposable and the Alipay task.
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
        alipayTask.dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles results from WXPayEntryActivity. A cancel or an unknown code shows a toast and
        // enables the button; success opens PaySuccessActivity and finishes.
        if (requestCode == REQUEST_WXPAY) {
            if (resultCode == WXPayEntryActivity.RESULT_CANCEL) {
                showToast("用户取消");
                resetPayView();
            } else if (resultCode == WXPayEntryActivity.RESULT_SUCCESS) {
                startActivity(new Intent(this, PaySuccessActivity.class));
                finish();
            } else {
                resetPayView();
                showToast("支付失败");
            }
        }

        // This check does not look at the request code, so it handles the code-100 result from
        // BalancePayActivity. The returned "password" extra drives the next call.
        if (BalancePayActivity.RESULT_OK == resultCode) {
            String password = data.getStringExtra("password");
            if (platformPayPosition == -1) {
                startOnlyBalancePay(password);
            } else {//余额支付和第三方支付，用户余额足够
                // compareTo > -1 means the balance is at least the amount. For example, balance
                // 50.00 on 50.00 pays from the balance alone even with a channel chosen. Balance
                // 30.00 on 50.00 is a split payment, sent as type "1" for Alipay or "2" for
                // WeChat.
                if (new BigDecimal(orderPayInfo.getUserMoney()).compareTo(new BigDecimal(orderPayInfo.getReal_amount())) > -1) {
                    startOnlyBalancePay(password);
                } else if (platformPayPosition == POSITION_ALIPAY) {
                    startMultiplePay("1", password);
                } else if (platformPayPosition == POSITION_WX) {
                    startMultiplePay("2", password);
                } else if (platformPayPosition == POSITION_UNIONPAY) {
                    startUnionPay();
                }
            }
        } else if (BalancePayActivity.RESULT_CANCEL == resultCode) {
            showToast("支付取消");
            resetPayView();
        }
        // Runs after every result; unionPayCallback checks for a null intent and a null
        // "pay_result" value itself.
        unionPayCallback(data);
    }

    /**
     * The Alipay, WeChat, UnionPay and POSITION_YINHANG rows each call changeSelectPayView with
     * their own index.
     */
    private void setOnAlipayClickListener() {
        platformSelectViewArray[POSITION_ALIPAY].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelectPayView(POSITION_ALIPAY);
            }
        });
    }

    private void setOnWXClickListener() {
        platformSelectViewArray[POSITION_WX].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelectPayView(POSITION_WX);
            }
        });
    }

    private void setOnZXClickListener() {
        platformSelectViewArray[POSITION_UNIONPAY].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelectPayView(POSITION_UNIONPAY);
            }
        });
    }

    /**
     * 增加银行转账支付
     */
    private void setOnYINHANGClickListener() {
        platformSelectViewArray[POSITION_YINHANG].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelectPayView(POSITION_YINHANG);
            }
        });
    }

    /**
     * When the balance is turned on while a channel is chosen, the channel is cleared if the
     * balance alone covers the amount, for example balance 80.00 on 50.00. The row's selected
     * state is then flipped and copied into isBalancePay.
     */
    private void setOnBalanceClickListener() {
        actionAccountBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBalancePay && platformPayPosition != -1) {
                    if (new BigDecimal(orderPayInfo.getUserMoney()).compareTo(new BigDecimal(orderPayInfo.getReal_amount())) > -1) {
                        changeSelectPayView(-1);
                    }
                }
                isBalancePay = !v.isSelected();
                v.setSelected(isBalancePay);
                updateBottomMoneyTextView();
            }
        });
    }

    /**
     * 切换是否开具发票
     */
    private void setOnInvoceClickListener() {
        platformInvoceViewArray[POSITION_INVOCE].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedInvoec switches between -1 (off) and 0 (on), and the view's selected
                // state changes with it.
                if (selectedInvoec == -1) {
                    platformInvoceViewArray[POSITION_INVOCE].setSelected(true);
                    selectedInvoec = 0;
                } else {
                    selectedInvoec = -1;
                    platformInvoceViewArray[POSITION_INVOCE].setSelected(false);
                }
            }
        });
    }

    /**
     * Called before each payment request; every failure or cancel path calls resetPayView to undo
     * it.
     */
    private void setPayingView() {
        actionPay.setEnabled(false);
    }

    private void resetPayView() {
        actionPay.setEnabled(true);
    }

    /**
     * Position -1 clears the choice, tapping the chosen row deselects it, and tapping another row
     * moves the selection. On a first choice while the balance is on and covers the amount, the
     * balance is switched off so that only the channel pays.
     */
    private void changeSelectPayView(int position) {
        if (position == -1) {
            if (platformPayPosition != -1) {
                platformSelectViewArray[platformPayPosition].setSelected(false);
            }
            platformPayPosition = -1;
        } else {
            if (platformPayPosition == -1) {
                platformSelectViewArray[position].setSelected(true);
                platformPayPosition = position;
                if (isBalancePay) {
                    // Skips this when the balance row is hidden.
                    if (actionAccountBalance.getVisibility() == View.VISIBLE) {
                        if (new BigDecimal(orderPayInfo.getUserMoney()).compareTo(new BigDecimal(orderPayInfo.getReal_amount())) > -1) {
                            actionAccountBalance.setSelected(false);
                            isBalancePay = false;
                        }
                    }
                }
            } else {
                if (position == platformPayPosition) {
                    platformSelectViewArray[platformPayPosition].setSelected(false);
                    platformPayPosition = -1;
                } else {
                    platformSelectViewArray[platformPayPosition].setSelected(false);
                    platformPayPosition = position;
                    platformSelectViewArray[platformPayPosition].setSelected(true);
                }
            }
        }

        /**
         * 选中银行转账时显示发票选项，否则隐藏
         */
        if (platformPayPosition == POSITION_YINHANG) {
            platformInvoceViewArray[POSITION_INVOCE].setVisibility(View.VISIBLE);
        } else {
            platformInvoceViewArray[POSITION_INVOCE].setVisibility(View.GONE);
        }
        updateBottomMoneyTextView();
    }

    /**
     * Rebuilds the summary from isBalancePay and platformPayPosition. Unless it takes one of its
     * two early returns, it enables pay at the end.
     */
    private void updateBottomMoneyTextView() {
        if (isBalancePay) {//使用余额支付
            BigDecimal userMoney = new BigDecimal(orderPayInfo.getUserMoney());
            BigDecimal allMoney = new BigDecimal(orderPayInfo.getReal_amount());
            if (platformPayPosition == -1) {
                // Balance alone falls short, for example 30.00 against 50.00: the shortage text
                // shows and pay is disabled.
                if (allMoney.compareTo(userMoney) > 0) {
                    tvAccountPay.setText("余额不足");
                    actionPay.setEnabled(false);
                    return;
                }
                tvAccountPay.setText(StringFormat.html(String.format("余额支付金额:<font color='#DE4242'>%s</font>",
                        StringFormat.formatMoney(orderPayInfo.getReal_amount()))));
            } else {//余额支付和第三方支付
                // With a channel chosen, a balance that covers the amount still shows the full sum
                // as balance-paid, matching onActivityResult, which then pays from the balance
                // only.
                if (userMoney.compareTo(allMoney) > -1) {
                    tvAccountPay.setText(StringFormat.html(String.format("余额支付金额:<font color='#DE4242'>%s</font>",
                            StringFormat.formatMoney(orderPayInfo.getReal_amount()))));
                } else {
                    // Shortfall split: balance 30.00 on 50.00 shows 30.00 from the balance and
                    // 50.00 - 30.00 = 20.00 from Alipay, or from WeChat in the next branch.
                    if (platformPayPosition == POSITION_ALIPAY) {
                        tvAccountPay.setText(StringFormat.html(String.format("余额支付金额:<font color='#DE4242'>%s</font><br/>支付宝支付金额:<font color='#DE4242'>%s</font>",
                                StringFormat.formatMoney(orderPayInfo.getUserMoney()), StringFormat.formatMoney(allMoney.subtract(userMoney).toString()))));
                    } else if (platformPayPosition == POSITION_WX) {
                        tvAccountPay.setText(StringFormat.html(String.format("余额支付金额:<font color='#DE4242'>%s</font><br/>微信支付金额:<font color='#DE4242'>%s</font>",
                                StringFormat.formatMoney(orderPayInfo.getUserMoney()), StringFormat.formatMoney(allMoney.subtract(userMoney).toString()))));

                    } else if (platformPayPosition == POSITION_YINHANG) {
                        // The balance cannot be combined with POSITION_YINHANG; pay stays disabled
                        // until one of them is deselected. With UnionPay and a short balance, no
                        // branch matches and the text is left unchanged.
                        showToast("余额和银行转账不能同时使用");
                        actionPay.setEnabled(false);
                        return;
                    }
                }
            }
        } else {
            if (platformPayPosition == -1) {
                tvAccountPay.setText("请选择支付方式");
            } else if (platformPayPosition == POSITION_ALIPAY) {
                tvAccountPay.setText(StringFormat.html(String.format("支付宝支付金额:<font color='#DE4242'>%s</font>",
                        StringFormat.formatMoney(orderPayInfo.getReal_amount()))));
            } else if (platformPayPosition == POSITION_WX) {
                tvAccountPay.setText(StringFormat.html(String.format("微信支付金额:<font color='#DE4242'>%s</font>",
                        StringFormat.formatMoney(orderPayInfo.getReal_amount()))));
            } else if (platformPayPosition == POSITION_YINHANG) {
                tvAccountPay.setText(StringFormat.html(String.format("银行转账金额:<font color='#DE4242'>%s</font>",
                        StringFormat.formatMoney(orderPayInfo.getReal_amount()))));
            }
        }
        actionPay.setEnabled(true);
    }

    @Override
    protected void bindView() {
        // Looks up every view. platformSelectViewArray holds four rows in POSITION order and
        // platformInvoceViewArray holds one, so the POSITION constants must stay inside these
        // sizes.
        mToolbar = findViewById(R.id.mToolbar);
        actionPay = findViewById(R.id.action_pay);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvPayAmount = findViewById(R.id.tv_pay_amount);
        tvAccountBalance = findViewById(R.id.tv_account_balance);
        tvAccountPay = findViewById(R.id.tv_account_pay);
        actionAccountBalance = findViewById(R.id.action_account_balance);
        platformSelectViewArray = new View[4];
        platformSelectViewArray[POSITION_ALIPAY] = findViewById(R.id.action_alipay);
        platformSelectViewArray[POSITION_WX] = findViewById(R.id.action_wxpay);
        platformSelectViewArray[POSITION_UNIONPAY] = findViewById(R.id.action_unionpay);
        platformSelectViewArray[POSITION_YINHANG] = findViewById(R.id.action_yinhangpay);

        /**
         * 将发票赋值
         */
        platformInvoceViewArray = new View[1];
        platformInvoceViewArray[POSITION_INVOCE] = findViewById(R.id.action_invoce);
    }

    @Override
    protected int getContentViewLayoutId() {
        // Layout inflated by the base activity; it must contain every id looked up in bindView.
        return R.layout.activity_order_pay;
    }
}
