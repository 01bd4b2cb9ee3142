/*
 * Shows the details of one withdrawal request and lets the user close it. onViewCreated sets the
 * title, reads the request id from the Intent extra "id", wires the close button and then fetches
 * the details. It uses fields that bindView fills, so bindView must have run first. A successful
 * fetch goes to OnWithdrawalsData, which fills the text views and shows or hides sections
 * according to the status description string. Closing asks for confirmation and finishes the
 * screen when the server reports success. Both requests store their subscription in mDisposable,
 * which onDestroy disposes.
 */
package com.zaltezo.consumermall.home.mine.withdrawals;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.common.util.TimeUtil;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.bean.WithdrawalsDetailBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.dialog.AlertDialog;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WithdrawalsDetailActivity extends GenericActivity {
    private TextView tName;
    private TextView tType;
    private TextView tData;
    private TextView tMoney;
    private TextView tAccount;
    private LinearLayout llResultData;
    private TextView tvPayData;
    private TextView tvPayNumber;
    private TextView tOddUnmber;
    private TextView tvVerifyData;
    private TextView tvResultData;
    private LinearLayout llPayMessage;
    private TextView tvUnusualState;
    private LinearLayout llUnusualState;
    private FreeTitleBar fFreetitlebar;
    private TextView tvVerifyContext;
    private TextView tvWithdrawalsType;
    /**
     * Withdrawal id from the starting Intent, sent with both the detail request and the close
     * request. It is null when the Intent carries no "id" extra.
     */
    private String id;
    private LinearLayout llVerify;
    private LinearLayout llCloseWithdrawals;
    /**
     * Subscription of the latest request started here. Each onSubscribe replaces the previous
     * reference.
     */
    private Disposable mDisposable;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_withdrawals_detail;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.withdrawals_detail);
        // Read before the fetch below and before any click, since both requests send it.
        id = getIntent().getStringExtra("id");
        setOnCloseWithdrawalsClickListener();
        getWithdrawalsData();
    }

    private void setOnCloseWithdrawalsClickListener() {
        findViewById(R.id.tv_close_withdrawals).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Nothing is sent until the user presses the positive button. The negative
                // button's listener is empty.
                new AlertDialog(WithdrawalsDetailActivity.this).builder()
                        .setMsg("确认要关闭该提现申请?").setPositiveButton("确认关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Work runs on the io scheduler and results arrive on the main thread, so
                        // the callbacks can show a toast and finish the activity.
                        HttpHandler.create(MineService.class)
                                .setCloseWithdrawals(LoginHelper.getToken(), id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new TaskObserver<BaseBean>() {
                                    @Override
                                    public void onSuccess(BaseBean data) {
                                        // The server message is shown for every response. Only
                                        // CODE_SERVER_SUCCESS closes the screen; any other code
                                        // leaves it open with the message.
                                        ToastUtil.showToast(WithdrawalsDetailActivity.this, data.getMessage());
                                        if (data.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                            WithdrawalsDetailActivity.this.finish();
                                        }
                                    }

                                    @Override
                                    public void onFailure(ExceptionBean exception) {
                                        // statusCovert turns the failure into text for the toast,
                                        // and the screen stays open.
                                        showToast(ExceptionConstant.statusCovert(WithdrawalsDetailActivity.this, exception));

                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        mDisposable = d;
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

    @Override
    protected void bindView() {
        tName = (TextView) findViewById(R.id.tv_name);
        tType = (TextView) findViewById(R.id.tv_type);
        tData = (TextView) findViewById(R.id.tv_data);
        tMoney = (TextView) findViewById(R.id.tv_money);
        tAccount = (TextView) findViewById(R.id.tv_account);
        llResultData = (LinearLayout) findViewById(R.id.ll_result_data);
        tvPayData = (TextView) findViewById(R.id.tv_pay_data);
        tvPayNumber = (TextView) findViewById(R.id.tv_pay_number);
        tOddUnmber = (TextView) findViewById(R.id.tv_odd_numbers);
        tvVerifyData = (TextView) findViewById(R.id.tv_verify_data);
        tvResultData = (TextView) findViewById(R.id.tv_result_data);
        llPayMessage = (LinearLayout) findViewById(R.id.ll_pay_message);
        tvUnusualState = (TextView) findViewById(R.id.tv_unusual_state);
        llUnusualState = (LinearLayout) findViewById(R.id.ll_unusual_state);
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_withdrawals_detail);
        tvVerifyContext = (TextView) findViewById(R.id.tv_verify_context);
        tvWithdrawalsType = (TextView) findViewById(R.id.tv_withdrawals_type);
        llVerify = (LinearLayout) findViewById(R.id.ll_examine_and_verify);
        llCloseWithdrawals = (LinearLayout) findViewById(R.id.ll_close_withdrawals);
    }


    /**
     * Fetches the detail for id with the login token. Success hands the bean to OnWithdrawalsData;
     * failure only shows a toast and leaves the layout unfilled.
     */
    public void getWithdrawalsData() {

        HttpHandler.create(MineService.class)
                .getWithdrawalsInfo(LoginHelper.getToken(),id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<WithdrawalsDetailBean>() {
                    @Override
                    public void onSuccess(WithdrawalsDetailBean data) {
                        OnWithdrawalsData(data);

                    }

                    @Override
                    public void onFailure(ExceptionBean exception) {
                        showToast(ExceptionConstant.statusCovert(WithdrawalsDetailActivity.this, exception));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Skips the call when no request has subscribed yet or the subscription is already
        // disposed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Does nothing for null data. The status checks run in order, and a later one can override a
     * visibility set by an earlier one. Example for abnormal payment: the first chain reaches its
     * else and hides the result-time row. The next block shows the abnormal-state row and the
     * close button and hides the review and payment rows. The third chain's last branch is
     * skipped, so the close button stays visible.
     */
    private void OnWithdrawalsData(WithdrawalsDetailBean data) {
        if (data != null) {
            // The server creation time is converted by covertTime and formatted as yyyy-MM-dd
            // HH:mm:ss.
            tData.setText(TimeUtil.formatDate(ServerFiled.covertTime(data.getCreated()), "yyyy-MM-dd HH:mm:ss"));
            // User-cancelled: the result row shows the cancel time, and the review and payment
            // sections are hidden.
            if (data.getStatus_desc().toString().equals("用户取消")) {
                tvResultData.setText("取消时间   " + TimeUtil.formatDate(ServerFiled.covertTime(data.getCancel_time()), "yyyy-MM-dd HH:mm:ss"));
                llVerify.setVisibility(View.GONE);
                llPayMessage.setVisibility(View.GONE);
            } else if (data.getStatus_desc().toString().equals("提现成功")) {
                // Withdrawal succeeded: the result row shows the success time and the review
                // section is hidden, while the payment section keeps its layout visibility.
                tvResultData.setText("成功时间：   " + TimeUtil.formatDate(ServerFiled.covertTime(data.getSuccess_time()), "yyyy-MM-dd HH:mm:ss"));
                llVerify.setVisibility(View.GONE);

            } else {
                // Every other status hides the result-time row.
                llResultData.setVisibility(View.GONE);
            }
            if (data.getStatus_desc().toString().equals("打款异常")) {
                llVerify.setVisibility(View.GONE);
                llUnusualState.setVisibility(View.VISIBLE);
                llPayMessage.setVisibility(View.GONE);
                llCloseWithdrawals.setVisibility(View.VISIBLE);
            }
            // Pending review and rejected both show the close button. Every other status except
            // abnormal payment hides it.
            if (data.getStatus_desc().toString().equals("待审核")) {
                llCloseWithdrawals.setVisibility(View.VISIBLE);
                llVerify.setVisibility(View.GONE);
                llPayMessage.setVisibility(View.GONE);
            } else if (data.getStatus_desc().toString().equals("审核不通过")) {
                llCloseWithdrawals.setVisibility(View.VISIBLE);
                llPayMessage.setVisibility(View.GONE);
            } else if (!data.getStatus_desc().toString().equals("打款异常")) {
                llCloseWithdrawals.setVisibility(View.GONE);
            }
            // Awaiting payment: the review and payment sections are hidden. The chain above has
            // already hidden the close button for this status.
            if (data.getStatus_desc().toString().equals("待打款")) {
                llVerify.setVisibility(View.GONE);
                llPayMessage.setVisibility(View.GONE);
            }

            // The texts below are set for every status, including rows hidden above.
            tvWithdrawalsType.setText(data.getStatus_desc());
            tOddUnmber.setText(data.getWithdraw_sn());
            // The audit time is shown as received, without the covertTime formatting used for the
            // other times.
            tvVerifyData.setText(data.getAudit_time());
            // The audit reason fills both the review text and the abnormal-state text.
            tvVerifyContext.setText(data.getAudit_reason());
            tMoney.setText("¥ " + data.getMoney());
            tvUnusualState.setText(data.getAudit_reason());
            tAccount.setText(data.getAccount());
            tName.setText(data.getAccount_name());
            tType.setText(data.getAccount_type());
            tvPayNumber.setText(data.getTransaction_id());
            // Pay time uses the same conversion and pattern as the creation time.
            tvPayData.setText(TimeUtil.formatDate(ServerFiled.covertTime(data.getPay_time()), "yyyy-MM-dd HH:mm:ss"));
        }
    }
}
