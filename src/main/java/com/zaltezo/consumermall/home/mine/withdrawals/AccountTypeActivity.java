/*
 * Shows the account types fetched from MineService in a one-cell recycler list and sends the
 * user's choice back to whichever screen opened it. onViewCreated builds the list, starts the
 * request and installs the row listener. The response either fills the cell or puts it in its
 * failure state. A tap posts the chosen item's name under "getItemName" and its id under
 * "getItemID" on the default EventBus, then closes the screen. The request's Disposable is kept so
 * that onDestroy can cancel it if it is still running.
 */
package com.zaltezo.consumermall.home.mine.withdrawals;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalmemex.combineview.v1.LinearRecyclerAdapter;
import com.zaltezo.consumermall.base.activity.GenericActivity;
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

/**
 * 账户类型选择界面
 */
public class AccountTypeActivity extends GenericActivity {
    private RecyclerView mRecyclerView;
    /**
     * Subscription of the account-type request, stored in onSubscribe and disposed in onDestroy.
     */
    private Disposable mDisposable;
    private AccountTypeListCell accountTypeListCell;
    private FreeTitleBar fFreetitlebar;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_account_type;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.account_type);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The cell holds the data and is also the source of clicks, so it must exist before the
        // request and the listener below refer to it.
        accountTypeListCell = new AccountTypeListCell();
        LinearRecyclerAdapter adapter = new LinearRecyclerAdapter(this);
        adapter.addCell(accountTypeListCell);
        mRecyclerView.setAdapter(adapter);
        // The listener is installed in this same call, so it is in place before the user can tap
        // any row that the response fills.
        getAccountTypeData();
        setOnItemClickListener();
    }

    private void setOnItemClickListener(){
        accountTypeListCell.setOnItemClickListener(new AccountTypeListCell.setOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
               // position is the one captured when the tapped row was bound, and it indexes the
               // cell's current source list.
               String itemName =accountTypeListCell.getItem(position).getName();
               String itemId =accountTypeListCell.getItem(position).getId();
               //通过eventbus发送消息
                EventBus.getDefault().post(itemName,"getItemName");
                EventBus.getDefault().post(itemId,"getItemID");
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void bindView() {
        mRecyclerView=findViewById(R.id.mRecyclerView);
        fFreetitlebar =findViewById(R.id.fb_account_type);
    }

    public void getAccountTypeData(){
        HttpHandler.create(MineService.class)
                .getAccountType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<AccountTypeListBean>(){

            @Override
            public void onSuccess(AccountTypeListBean value) {
                accountTypeListCell.updateSource(value);
            }

            @Override
            public void onFailure(ExceptionBean exception) {
                // On failure the cell's rows are dropped and its failure state is shown, and the
                // error message is toasted.
                accountTypeListCell.notifyFailure();

                ToastUtil.showToast(AccountTypeActivity.this,exception.getMessage());
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Only this request's subscription is kept, for onDestroy to dispose.
                mDisposable = d;
            }
        });
    }
}
