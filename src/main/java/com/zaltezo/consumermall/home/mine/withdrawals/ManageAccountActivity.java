/*
 * Lists the user's saved accounts and either hands one back to the caller or opens it for editing.
 * onViewCreated registers with EventBus, builds the one-cell list and loads it with the login
 * token. Each "getManageAccount" post, sent by AddAccountActivity after a successful save or
 * delete, reloads the whole list. Row taps branch on the "select_account" extra: pick mode posts
 * the item under "getAccount" and closes, and otherwise the item's fields are copied into extras
 * for AddAccountActivity. mDisposable keeps the most recent load and is disposed in onDestroy,
 * along with the EventBus registration.
 */
package com.zaltezo.consumermall.home.mine.withdrawals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmemex.combineview.v1.LinearRecyclerAdapter;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 管理账户
 */
public class ManageAccountActivity extends GenericActivity {
    private FreeTitleBar fFreetitlebar;
    private RecyclerView mRecyclerView;
    private Disposable mDisposable;
    private ManageAccountListCell manageAccountListCell;
    private LinearRecyclerAdapter adapter;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_manage_account;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Receives "getManageAccount" after an account is added; undone in onDestroy.
        EventBus.getDefault().register(this);
        fFreetitlebar.setTitle(R.string.manage_account);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The cell must exist before the listeners and the first load below refer to it.
        manageAccountListCell =new ManageAccountListCell();
        adapter = new LinearRecyclerAdapter(this);
        adapter.addCell(manageAccountListCell);
        mRecyclerView.setAdapter(adapter);
        setOnAddAccountClickListener();
        setOnItemClickListener();
        getManageAccountData();
    }

    @Subscriber(tag = "getManageAccount")//接收eventbus的消息
    public void getManageAccount(String message) {
        getManageAccountData();
    }

    private void setOnItemClickListener(){
        manageAccountListCell.setOnAccountItemClickListener(new ManageAccountListCell.OnAccountItemClickListener() {
            @Override
            public void onAccountItemClick(int position) {
                // When "select_account" is 0 (ApplyForWithdrawalsActivity) this is pick mode: the
                // chosen item is posted under "getAccount" and the screen closes. Absent (the
                // withdrawal records' "提现账户") or any other value opens the account for editing.
                if ( getIntent().getIntExtra("select_account",1)==0){
                  // The whole ListBean is posted, so a subscriber on "getAccount" must accept that
                  // type.
                  EventBus.getDefault().post(manageAccountListCell.getItem(position),"getAccount");
                finish();
                }else {
                    Intent intent = new Intent(ManageAccountActivity.this, AddAccountActivity.class);
                    // action 1 opens AddAccountActivity in edit mode. The extra keys here must
                    // match the names it reads in onViewCreated.
                    intent.putExtra("action", 1);
                    intent.putExtra("id", manageAccountListCell.getItem(position).getId());
                    intent.putExtra("typeId", manageAccountListCell.getItem(position).getType_id());
                    intent.putExtra("typeName", manageAccountListCell.getItem(position).getType_name());
                    intent.putExtra("accountName", manageAccountListCell.getItem(position).getAccount_name());
                    intent.putExtra("account", manageAccountListCell.getItem(position).getAccount());
                    startActivity(intent);
                }
            }
        });
    }
    private void setOnAddAccountClickListener() {
        findViewById(R.id.tv_add_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManageAccountActivity.this, AddAccountActivity.class);
                // Any value other than 1 opens the form in add mode, with delete hidden and no id
                // passed.
                intent.putExtra("action", 2);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void bindView() {
        fFreetitlebar =findViewById(R.id.fb_manage_account);
        mRecyclerView=findViewById(R.id.mRecyclerView);

    }

    /**
     * 获取管理账户数据
     */
    public void getManageAccountData() {
        // Fetches with the current login token and hands the bean straight to the cell, which
        // replaces all its rows.
        HttpHandler.create(MineService.class)
                .getManageAccountList(LoginHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<ManageAccountListBean>() {
                    @Override
                    public void onSuccess(ManageAccountListBean value) {
                        manageAccountListCell.updateSource(value);
                    }

                    @Override
                    public void onFailure(ExceptionBean exception) {
                        // On failure only a toast is shown; the cell keeps whatever rows it
                        // already had.
                        ToastUtil.showToast(ManageAccountActivity.this, exception.getMessage());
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
        EventBus.getDefault().unregister(this);
        // Disposing the pending load keeps a late response from updating the list after the screen
        // is gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
