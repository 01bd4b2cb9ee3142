/*
 * Lets the user top up their account balance through one of three channels. On start it hides
 * every channel, fetches the enabled channels and their amount caps from the server, and shows
 * only the enabled ones before enabling the confirm button. Confirming checks the amount and
 * channel, checks the amount against that channel's cap, and asks the server for a recharge serial
 * number. That serial then goes to the Alipay task, to a WeChat Pay order request followed by the
 * WeChat entry screen, or to the offline remittance screen. The later steps read the channel
 * settings stored in payment, so they depend on the first fetch having succeeded.
 */
package com.zaltezo.consumermall.home.mine.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.base.convention.CommitChecker;
import com.zaltezo.consumermall.home.order.OffLinePayNonActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.PayService;
import com.zaltezo.consumermall.model.remote.bean.ApplyChargeBean;
import com.zaltezo.consumermall.model.remote.bean.Payment;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.net.xml.WXHttpHandler;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.MathUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AccountRechargeActivity extends GenericActivity implements CommitChecker {
    private AlipayTask alipayTask;
    /**
     * Request code for the WeChat entry screen; onActivityResult reacts only to results that carry
     * this code.
     */
    private static final int REQUEST_WXPAY = 123;//微信支付
    private FreeTitleBar fFreetitlebar;
    private EditText etChargeMoney;
    /**
     * Indexed by the POSITION_ constants, so each view must sit at the index of its channel
     * constant: 0 for Alipay, 1 for WeChat, 2 for remittance.
     */
    private View[] platformSelectViewArray;
    private View[] platformInvoceViewArray;
    private View actionComplete;
    private Disposable mDisposable;
    private Payment payment;

    /**
     * -1 means no channel is chosen yet; isValidity blocks the confirm click while it stays -1.
     */
    private int selectedPosition = -1;
    private final int POSITION_ALIPAY = 0;
    private final int POSITION_WX = 1;
    private final int POSITION_REMIT = 2;

    private final int POSITION_INVOCE = 0;
    /**
     * Either -1 (no invoice) or POSITION_INVOCE (0); startRemitpay sends it plus one, so the extra
     * is "0" or "1".
     */
    private int selectedInvoec = -1;

    /**
     * A cap of 0 turns the cap check off, because both checks also require the cap to be non-zero;
     * it stays 0 when the channel is disabled or absent.
     */
    private float wx_set_money = 0.0f;  // 微信充值金额上限
    private float apply_set_money = 0.0f;  //支付宝充值金额上限

    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        super.onCreateViewBefore(savedInstanceState);
        // One task instance serves every Alipay payment started from this screen.
        alipayTask = new AlipayTask(this);
    }

    @Override
    protected void bindView() {
        fFreetitlebar = findViewById(R.id.fb_recharge_freetoolbar);
        etChargeMoney = findViewById(R.id.et_charge_money);
        actionComplete = findViewById(R.id.tv_affirm_recharge);

        // Size 3 matches the three POSITION_ constants used as indices below.
        platformSelectViewArray = new View[3];
        platformSelectViewArray[POSITION_ALIPAY] = findViewById(R.id.action_account_alipay);
        platformSelectViewArray[POSITION_WX] = findViewById(R.id.action_account_wxpay);
        platformSelectViewArray[POSITION_REMIT] = findViewById(R.id.action_account_remit);


        platformInvoceViewArray = new View[1];
        platformInvoceViewArray[POSITION_INVOCE] = findViewById(R.id.action_invoce);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.account_recharge);
        fFreetitlebar.setBackgroundResource(R.color.white);
        setOnAffirmRechargeClickListener();
        setOnAlipayClickListener();
        setOnWXPayClickListener();
        setOnZXClickListener();
        setOnInvoceClickListener();
    }

    private void setOnAffirmRechargeClickListener() {
        actionComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidity()) {
                    requestPay();
                }
            }
        });
    }

    @Override
    protected void onCreateViewCompleted() {
        super.onCreateViewCompleted();
        // 初始化充值选项列表
        for (int i = 0; i < platformSelectViewArray.length; i++) {
            // Every channel starts hidden, so only channels the server reports as enabled are ever
            // shown.
            platformSelectViewArray[i].setVisibility(View.GONE);
        }

        //默认隐藏发票选项
        platformInvoceViewArray[POSITION_INVOCE].setVisibility(View.GONE);

        // Kept disabled until the channel settings arrive, because startAlipay and startWXpay read
        // fields of payment, which is null before then.
        actionComplete.setEnabled(false);
        HttpHandler.create(PayService.class).getPayment(LoginHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<Payment>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onSuccess(Payment data) {
                        payment = data;
                        // A channel is shown only when its block exists and its status flag
                        // converts to true; otherwise it stays hidden and its cap stays 0.
                        if (payment.getAlipay() != null && ServerFiled.convertBoolean(payment.getAlipay().getStatus())) {
                            // 支持支付宝充值显示支付宝充值选项
                            platformSelectViewArray[POSITION_ALIPAY].setVisibility(View.VISIBLE);
                            apply_set_money = payment.getAlipay().getSet_money();
                        }
                        if (payment.getWxpay() != null && ServerFiled.convertBoolean(payment.getWxpay().getStatus())) {
                            // 支持微信充值显示微信充值选项
                            platformSelectViewArray[POSITION_WX].setVisibility(View.VISIBLE);
                            wx_set_money = payment.getWxpay().getSet_money();
                        }
                        if (payment.getRemit() != null && ServerFiled.convertBoolean(payment.getRemit().getStatus())) {
                            // 支持线下汇款显示线下汇款选项
                            platformSelectViewArray[POSITION_REMIT].setVisibility(View.VISIBLE);
                        }
                        // Reached only on success; if the fetch fails, the button stays disabled
                        // and no recharge can start from this screen.
                        actionComplete.setEnabled(true);
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        showToast(ExceptionConstant.statusCovert(AccountRechargeActivity.this, exceptionBean));
                    }
                });
    }

    private void setOnAlipayClickListener() {
        platformSelectViewArray[POSITION_ALIPAY].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePayWaySelectionView(POSITION_ALIPAY);
            }
        });
    }

    private void setOnWXPayClickListener() {
        platformSelectViewArray[POSITION_WX].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePayWaySelectionView(POSITION_WX);
            }
        });
    }

    private void setOnZXClickListener() {
        platformSelectViewArray[POSITION_REMIT].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePayWaySelectionView(POSITION_REMIT);
            }
        });
    }


    private void setOnInvoceClickListener() {
        platformInvoceViewArray[POSITION_INVOCE].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the invoice choice between -1 and POSITION_INVOCE and updates the
                // view's selected state to match.
                if (selectedInvoec == -1) {
                    platformInvoceViewArray[POSITION_INVOCE].setSelected(true);
                    selectedInvoec = POSITION_INVOCE;
                } else {
                    selectedInvoec = -1;
                    platformInvoceViewArray[POSITION_INVOCE].setSelected(false);
                }
            }
        });
    }

    /**
     * Gives the channel key sent with the charge request; the "" case is not reached from
     * requestPay, because isValidity requires a selection first.
     */
    private String getPayType() {
        if (selectedPosition == POSITION_ALIPAY) {
            return "alipay";
        } else if (selectedPosition == POSITION_WX) {
            return "wxpay";
        } else if (selectedPosition == POSITION_REMIT) {
            return "remit";
        }
        return "";
    }

    /**
     * 改变选中位置
     */
    private void changePayWaySelectionView(int position) {
        // Tapping the channel that is already selected keeps it selected instead of toggling it
        // off.
        if (position == selectedPosition) {
            return;
        }
        // On the first choice there is no earlier view to deselect, and indexing with -1 would
        // throw.
        if (selectedPosition == -1) {
            selectedPosition = position;
            platformSelectViewArray[selectedPosition].setSelected(true);
        } else {
            platformSelectViewArray[selectedPosition].setSelected(false);
            // 修改选中位置选中效果
            selectedPosition = position;
            platformSelectViewArray[selectedPosition].setSelected(true);
        }
        // The invoice option appears only for remittance; hiding it does not reset selectedInvoec,
        // which only the remittance path reads.
        if (selectedPosition == POSITION_REMIT) {
            platformInvoceViewArray[POSITION_INVOCE].setVisibility(View.VISIBLE);
        } else {
            platformInvoceViewArray[POSITION_INVOCE].setVisibility(View.GONE);
        }
    }


    //申请充值
    private void requestPay() {
        float change;
        try {
            // Text such as "12.5" parses to 12.5f; the field was checked for being non-empty but
            // not for numeric content.
            change = Float.parseFloat("" + etChargeMoney.getText());
        } catch (NumberFormatException e) {
            // Such as "." alone: left to the server, which refuses the amount.
            change = 0;
        }
        // Example: with an Alipay cap of 5000, an amount of 5000 is refused and 4999.99 passes.
        // Remittance is never capped, and a cap of 0 lets any amount through.
        if ((selectedPosition == POSITION_ALIPAY && change >= apply_set_money && apply_set_money != 0)
                || (selectedPosition == POSITION_WX && change >= wx_set_money && wx_set_money != 0)) {
            showToast("请使用银行转账方式进行充值!");
            return;
        }
        // The raw field text is sent as the amount, not the parsed float.
        HttpHandler.create(PayService.class)
                .applyCharge(LoginHelper.getToken(), etChargeMoney.getText().toString(), getPayType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<ApplyChargeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onSuccess(ApplyChargeBean data) {
                        // The cap is checked again using the field's current text, which the user
                        // may have edited while the request was pending.
                        float change = Float.parseFloat("" + etChargeMoney.getText());
                        if (selectedPosition == POSITION_ALIPAY) { //支付宝
                            if (change >= apply_set_money && apply_set_money != 0) {
                                showToast("请使用银行转账方式进行充值!");
                            } else {
                                startAlipay(data.getRechargeSn());
                            }

                        } else if (selectedPosition == POSITION_WX) { //微信

                            if (change >= wx_set_money && wx_set_money != 0) {
                                showToast("请使用银行转账方式进行充值!");
                            } else {
                                startWXpay(data.getRechargeSn());
                            }

                        } else if (selectedPosition == POSITION_REMIT) { //线下汇款
                            // Remittance has no cap, so the serial is passed on directly.
                            startRemitpay(data.getRechargeSn());
                        }
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        showToast(ExceptionConstant.statusCovert(AccountRechargeActivity.this, exceptionBean));
                    }
                });
    }

    private void startRemitpay(String rechargeSn) {
        Intent intent = new Intent(this, OffLinePayNonActivity.class);
        intent.putExtra("order_sn", rechargeSn);
        intent.putExtra("amount", etChargeMoney.getText().toString());
        // Example: -1 (no invoice) becomes "0", and 0 (invoice chosen) becomes "1".
        intent.putExtra("invoice", Integer.toString(selectedInvoec + 1));
        startActivity(intent);
    }

    private void startAlipay(String rechargeSn) {
        PayInfo payInfo = new PayInfo();
        payInfo.setBody("星禾账户充值");
        payInfo.setSubject("星禾账户充值");
        payInfo.setTotal_amount(MathUtil.formatMoney(etChargeMoney.getText().toString()));
        // The Alipay trade number is derived from the server's recharge serial, so the payment can
        // be matched to that recharge.
        payInfo.setOut_trade_no(OrderInfoUtil2_0.createAlipayOutTradeNo(rechargeSn));
        payInfo.setNotifyUrl(payment.getAlipay().getNotify_url());
        payInfo.setAppId(payment.getAlipay().getApp_id());
        payInfo.setAppPrivateKey(payment.getAlipay().getPrivate_key());
        // The fields above, including the app id, key and notify URL from the server's settings,
        // are combined into the single order string the Alipay task takes.
        String orderInfo = OrderInfoUtil2_0.createOrderInfo(payInfo);
        alipayTask.pay(orderInfo, new AlipayTask.PayResultListener() {


            @Override
            public void onPaySuccess(AlipayResultBean resultBean) {
                // 跳转充值成功界面
                Intent intent = new Intent(AccountRechargeActivity.this, RechargeSucceedActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so going back from the success screen does not
                // return to the recharge form.
                AccountRechargeActivity.this.finish();

            }

            @Override
            public void onFailure(String resultStatus, String result) {
                showToast(AlipayConstant.covertMessage(AccountRechargeActivity.this, resultStatus, result));
            }
        });
    }

    private void startWXpay(String rechargeSn) {
        // The request is built and sent only when the WeChat app is installed; otherwise only a
        // toast is shown.
        if (PayUtil.weixinAppExists(this)) {
            WXOrderPortalRequest request = new WXOrderPortalRequest();
            request.appId = payment.getWxpay().getAppid();
            request.outTradeNo = OrderInfoUtil2_0.createWXOutTradeNo(rechargeSn, payment.getWxpay().getMchid());
            request.mchId = payment.getWxpay().getMchid();
            request.notifyUrl = payment.getWxpay().getNotify_url();
            request.appSecret = payment.getWxpay().getKey();
            request.body = " 星禾账户充值";
            // Converts the amount to hundredths as a string. Example: if formatMoney gives
            // "12.50", the product string is "1250" or "1250.00".
            String change_rmb = MathUtil.multiply(MathUtil.formatMoney(etChargeMoney.getText()
                    .toString()), "100");
            // The product is parsed as a double and truncated to int, so "1250.00" becomes "1250";
            // any fraction below one hundredth is dropped.
            request.totalFee = String.valueOf((int) Double.valueOf(change_rmb).doubleValue());
            request.spbillCreateIp = "127.0.0.1";
            // The recharge serial also travels in attach, alongside the trade number derived from
            // it.
            request.attach = rechargeSn;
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
                        public void onNext(String value) {
                            // The order response is turned into the entry screen's payload using
                            // the current time as a string and the WeChat key; the payment outcome
                            // returns later through onActivityResult.
                            Intent intent = new Intent(AccountRechargeActivity.this, WXPayEntryActivity.class);
                            intent.putExtra("wxPayEntry", WXPayImpl.valueOf(value).create(System.currentTimeMillis() + "",
                                    payment.getWxpay().getKey()));
                            startActivityForResult(intent, REQUEST_WXPAY);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            showToast("尚未安装微信，无法启动支付");
        }
    }

    @Override
    public boolean isValidity() {
        // 充值金额校验
        if (etChargeMoney.length() == 0) {
            showToast("请输入充值金额");
            return false;
        }
        if (selectedPosition == -1) {
            showToast("请选择充值方式");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() { // 销毁订阅者
        super.onDestroy();
        // Disposes the request subscription most recently stored in mDisposable, so that a
        // response arriving after destruction is not delivered.
        DisposableUtil.dispose(mDisposable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored here.
        if (requestCode == REQUEST_WXPAY) {
            // Any result code other than cancel or success is reported as a failed payment.
            if (resultCode == WXPayEntryActivity.RESULT_CANCEL) {
                showToast("用户取消");
            } else if (resultCode == WXPayEntryActivity.RESULT_SUCCESS) {
                showToast("支付成功");
                startActivity(new Intent(this, RechargeSucceedActivity.class));
                finish();
            } else {
                showToast("支付失败");
            }
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_account_recharge;
    }
}
