/*
 * Lets the user request a withdrawal from their balance to a chosen payout account. The balance
 * text comes from the launching intent. The account arrives on the event bus under the tag
 * "getAccount" after the user picks one on the account management screen, and its id is kept as
 * the tag of the account-name view. Submitting first checks that the amount and account are filled
 * in, then asks the server whether a payment password is set. If one is set, a password dialog
 * collects it and its callback submits the withdrawal; otherwise the withdrawal is submitted with
 * a null password.
 */
package com.zaltezo.consumermall.home.mine.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.mine.withdrawals.ManageAccountActivity;
import com.zaltezo.consumermall.home.mine.withdrawals.ManageAccountListBean;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.PayService;
import com.zaltezo.consumermall.model.remote.bean.IsPayPasswordBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DialogUtil;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.dialog.pay.OnPasswordDialogCallBack;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

//申请提现模块
public class ApplyForWithdrawalsActivity extends GenericActivity implements OnPasswordDialogCallBack {
    private FreeTitleBar fFreetitlebar;
    private TextView tvUserMoney;
    private EditText etWithdrawalsMoney;
    private TextView tvAccountType;
    private TextView tvAccountNumber;
    private TextView tvAccountName;
    private LinearLayout llSelectAccount;
    private LinearLayout llSelectManage;

    private Disposable mDisposable;
    /**
     * Collects the password-check subscriptions so that onDestroy can dispose all of them at once.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void bindView() {
        tvUserMoney = findViewById(R.id.tv_user_money);
        tvAccountType = findViewById(R.id.tv_account_type);
        tvAccountName = findViewById(R.id.tv_account_name);
        llSelectManage = findViewById(R.id.ll_select_manage);
        tvAccountNumber = findViewById(R.id.tv_account_number);
        etWithdrawalsMoney = findViewById(R.id.et_withdrawals_money);
        fFreetitlebar = findViewById(R.id.fb_apply_for_withdrawals);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Registration is needed for getAccount to receive the chosen account and is matched by
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        fFreetitlebar.setTitle(R.string.apply_for_withdrawals);
        // The balance is shown exactly as the launching screen passed it, with no formatting.
        String money = getIntent().getStringExtra("user_money");
        tvUserMoney.setText(money);
        setOnSubmitClickListener();
        setOnSelectAccountClickListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DisposableUtil.dispose(mDisposable);
        mDisposables.dispose();
    }

    @Subscriber(tag = "getAccount")
    private void getAccount(ManageAccountListBean.ListBean accout) {
        llSelectManage.setVisibility(View.VISIBLE);
        tvAccountType.setText(accout.getType_name());
        tvAccountNumber.setText(accout.getAccount());
        tvAccountName.setText(accout.getAccount_name());
        tvAccountName.setTag(accout.getId());
    }

    private void setOnSelectAccountClickListener() {
        findViewById(R.id.r_select_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转选择提现账户
                Intent intent = new Intent(ApplyForWithdrawalsActivity.this, ManageAccountActivity.class);
                // The extra opens the account screen in selection mode; the choice comes back
                // through the event bus, not through an activity result.
                intent.putExtra("select_account", 0);
                startActivity(intent);
            }
        });
    }

    private void setOnSubmitClickListener() {
        findViewById(R.id.tv_submit_apply_for).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidity()) {
                    HttpHandler.create(PayService.class).isSetPayPassword(LoginHelper.getToken())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<IsPayPasswordBean>() {

                                @Override
                                public void onSubscribe(Disposable d) {
                                    mDisposable = d;
                                    mDisposables.add(d);
                                }

                                @Override
                                public void onSuccess(IsPayPasswordBean data) {
                                    // The server's password flag is turned into a boolean by
                                    // ServerFiled.convertBoolean before choosing between the
                                    // dialog and a direct submit.
                                    if (ServerFiled.convertBoolean(data.getIsPayPassword())) {
                                        // The dialog reports the entered password through
                                        // onPasswordDialogResult, which then submits the
                                        // withdrawal.
                                        DialogUtil.showPayPasswordDialog(ApplyForWithdrawalsActivity.this,"提现金额",etWithdrawalsMoney.getText().toString());
                                    } else {
                                        applyWithdraw(etWithdrawalsMoney.getText().toString(), null);
                                    }
                                }

                                @Override
                                public void onFailure(ExceptionBean exceptionBean) {
                                    showToast(ExceptionConstant.statusCovert(ApplyForWithdrawalsActivity.this, exceptionBean));
                                }
                            });
                }
            }
        });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_applyfor_withdrawals;
    }


    /**
     * 判断提取现金框输入数据是否合法
     *
     * @return true 合法
     */

    public boolean isValidity() {
        // 校验提现金额合法性
        if (TextUtils.isEmpty(etWithdrawalsMoney.getText())) {
            ToastUtil.showToast(this, "提现金额不允许为空！");
            return false;
        }

        // The account number text is only ever set by getAccount, so a non-empty value means an
        // account was picked and its id tag was set.
        if (TextUtils.isEmpty(tvAccountNumber.getText())) {
            ToastUtil.showToast(this, "提现账号不允许为空！");
            return false;
        }
        return true;

    }

    //申请提现
    private void applyWithdraw(String money, String pay_password) {
        HttpHandler.create(MineService.class)
                .getWithdrawApply(LoginHelper.getToken(), money, pay_password,tvAccountName.getTag().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onSuccess(BaseBean data) {
                        // The server message is shown for every response code, but only the
                        // success code moves on to the success screen.
                        ToastUtil.showToast(ApplyForWithdrawalsActivity.this, data.getMessage());
                        if (data.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                            // 跳转提现申请成功页面
                            Intent intent = new Intent(ApplyForWithdrawalsActivity.this, WithdrawalsSucceedActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        ToastUtil.showToast(ApplyForWithdrawalsActivity.this, exceptionBean.getMessage());
                    }
                });
    }

    @Override
    public void onPasswordDialogResult(String amount, String password) {
        // The amount here is the field text that was passed to the dialog when it opened.
        applyWithdraw(amount, password);
    }
}
