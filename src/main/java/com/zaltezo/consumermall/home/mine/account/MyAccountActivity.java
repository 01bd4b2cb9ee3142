/*
 * Shows the signed-in user's balances and a list of account entries, and links to the recharge,
 * withdrawal and transfer-record screens. onViewCreated uses the views that bindView assigns, so
 * the base class must call bindView first; it then sets up the title, a one-cell recycler and the
 * click listeners, and starts one load. A successful load fills the balance texts, hands the entry
 * list to MyAccountListCell and keeps the response in bean, which the withdrawal button reads. The
 * activity registers itself under its class name so RechargeSucceedActivity can find it and call
 * notifyRefresh, which makes the next onResume reload; onDestroy disposes the last request.
 */
package com.zaltezo.consumermall.home.mine.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmemex.combineview.v1.LinearRecyclerAdapter;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MyAccountActivity extends GenericActivity {

    private FreeTitleBar fFreetitlebar;
    private RecyclerView rRecyclerview;
    private TextView tvAccountMoney;
    private TextView tvUserMoney;
    private TextView tvFrozenMoney;
    private TextView tvWithdrawalsMoney;
    private LinearLayout llWithdrawalsMoney;

    private MyAccountListCell myAccountListCell;
    private Disposable mDisposable;

    /**
     * Set by notifyRefresh while another screen is on top; onResume reloads once and then clears
     * it.
     */
    private boolean isRefresh;

    /**
     * Last successful response; it stays null until the first load succeeds, which is what the
     * withdrawal click checks.
     */
    private MyAccountListBean bean;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        super.onCreateViewBefore(savedInstanceState);
        // The key is the class name, so RechargeSucceedActivity must use the same key to look this
        // instance up or remove it.
        getActivityManagerHandler().put(MyAccountActivity.class.getName(), this);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.my_account);
        rRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        myAccountListCell = new MyAccountListCell();

        LinearRecyclerAdapter linearRecyclerAdapter = new LinearRecyclerAdapter(this);
        // The adapter holds only this one cell, so every row comes from the list passed to
        // myAccountListCell.updateSource.
        linearRecyclerAdapter.addCell(myAccountListCell);
        rRecyclerview.setAdapter(linearRecyclerAdapter);

        setOnRechargeClickListener();
        setOnReflectClickListener();
        getMyAccountData();

        setOnRechargeRecourdClickListener();
    }

    private void setOnReflectClickListener() {
        findViewById(R.id.tv_reflect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // account data not loaded yet
                if (bean == null) {
                    return;
                }
                Intent intent = new Intent(MyAccountActivity.this, ApplyForWithdrawalsActivity.class);
                // Passes the available balance from the last load, so the withdrawal screen gets
                // the figure shown here rather than a fresh one.
                intent.putExtra("user_money",bean.getUser_money());
                startActivity(intent);
            }
        });
    }

    private void setOnRechargeClickListener() {
        findViewById(R.id.tv_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MyAccountActivity.this,AccountRechargeActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setOnRechargeRecourdClickListener(){
        findViewById(R.id.tv_recharge_recourd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MyAccountActivity.this, RecourdRightsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag starts false, so the first onResume after creation doesn't start a second
        // fetch; onViewCreated has already started one.
        if (isRefresh){
            getMyAccountData();
            isRefresh=false;
        }
    }

    @Override
    protected void bindView() {
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_my_account);
        rRecyclerview = (RecyclerView) findViewById(R.id.rv_account_recyclerview);
        tvAccountMoney = (TextView) findViewById(R.id.tv_account_money);
        tvUserMoney = (TextView) findViewById(R.id.tv_user_money);
        tvFrozenMoney = (TextView) findViewById(R.id.tv_frozen_money);
        llWithdrawalsMoney = (LinearLayout) findViewById(R.id.ll_withdrawals_money);
        tvWithdrawalsMoney = (TextView) findViewById(R.id.tv_withdrawals_money);
    }

    public void notifyRefresh(){
        isRefresh=true;
    }

    /**
     * Requests page 1 with the login token on an IO thread and delivers the result on the main
     * thread, where the views can be touched.
     */
    public void getMyAccountData() {
        MineService mineService = HttpHandler.create(MineService.class);
        mineService.getMyAccount(LoginHelper.getToken(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<MyAccountListBean>() {
                    @Override
                    public void onSuccess(MyAccountListBean result) {
                        tvUserMoney.setText("¥ " + result.getUser_money());
                        tvFrozenMoney.setText("¥ " + result.getFrozen_money());
                        tvAccountMoney.setText("¥ " + result.getUser_total_money());
                        // The withdrawal row is hidden when the total is null or prints as an
                        // empty string; any other value is shown with a "¥ " prefix.
                        if (result.getWithdraw_total() == null || result.getWithdraw_total().toString().equals("")) {
                            llWithdrawalsMoney.setVisibility(View.GONE);
                        } else {
                            llWithdrawalsMoney.setVisibility(View.VISIBLE);
                            tvWithdrawalsMoney.setText("¥ " + result.getWithdraw_total());
                        }

                        myAccountListCell.updateSource(result.getList());
                        // bean is stored only after the views are filled, so the withdrawal button
                        // does nothing until a load has succeeded.
                        bean = result;
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        ToastUtil.showToast(MyAccountActivity.this,e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Only the latest subscription is kept, for onDestroy to dispose.
                        mDisposable=d;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
    }
}
