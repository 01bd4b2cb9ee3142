/*
 * Shows the signed-in user's points. It sets up a title bar and a list with one cell, then fetches
 * the point history with the saved token. The request runs on an IO thread and its result arrives
 * on the main thread. There the total goes into a text view and the entries go to the shared
 * MyIntegralCell. The subscription is kept in mDisposable so onDestroy can cancel a request that
 * is still running.
 */
package com.zaltezo.consumermall.home.mine.integral;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalmemex.combineview.v1.LinearRecyclerAdapter;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.bean.MyIntegralListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MyIntegralActivity extends GenericActivity {
    private FreeTitleBar fFreetitlebar;
    private RecyclerView mRecyclerView;
    private TextView tvIntegral;
    private MyIntegralCell myIntegralCell;
    /**
     * Holds only the subscription of the latest request, assigned in onSubscribe; it stays null
     * until a request subscribes.
     */
    private Disposable mDisposable;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_integral;
    }

    /**
     * Uses the view fields that bindView assigns, so those must be bound before this runs. The
     * cell is added to the adapter before the first fetch, so onSuccess always has a cell to
     * update.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        fFreetitlebar.setBackgroundResource(R.color.white);
        fFreetitlebar.setTitle(R.string.my_integral);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        myIntegralCell = new MyIntegralCell();
        LinearRecyclerAdapter linearRecyclerAdapter = new LinearRecyclerAdapter(this);
        linearRecyclerAdapter.addCell(myIntegralCell);

        mRecyclerView.setAdapter(linearRecyclerAdapter);

        getMyIntegral();
    }

    @Override
    protected void bindView() {
        fFreetitlebar = findViewById(R.id.fb_integral_freetoolbar);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        tvIntegral = findViewById(R.id.tv_my_integral);
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops further observer callbacks from reaching views of
        // a screen that is going away. The null check covers a screen closed before any request
        // subscribed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }


    public void getMyIntegral() {
        HttpHandler.create(MineService.class)
                .getMyIntegralList(LoginHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<MyIntegralListBean>() {
                    @Override
                    public void onSuccess(MyIntegralListBean bean) {
                        // The total is shown after a fixed label prefix, so a total of 120 appears
                        // as that label followed by 120.
                        tvIntegral.setText("当前积分：" + bean.getTotalPoint());
                        myIntegralCell.updateSource(bean.getData());
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                        // A failure only raises a toast; the total and the list keep whatever they
                        // showed before.
                        ToastUtil.showToast(MyIntegralActivity.this, bean.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                    }
                });
    }
}
