/*
 * Lists the user's feedback entries in a RecyclerView and links to adding one or opening one.
 * onViewCreated registers with EventBus, builds the adapter, attaches the listeners and fetches
 * the list, and getComplainList pushes each response into CoupleBackAdapter. The onAddFeedback
 * event posted by AddFeedbackActivity triggers a fresh fetch, and onDestroy disposes the last
 * request and unregisters.
 */
package com.zaltezo.consumermall.home.mine.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.FreeToolBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CoupleBackActivity extends GenericActivity {

    private FreeTitleBar fFreetitlebar;
    private RecyclerView rRecylerview;

    private CoupleBackAdapter mAdapter;

    //rx
    private Disposable mDisposable;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Registration comes before any AddFeedbackActivity launch so its onAddFeedback event
        // reaches setAddFeedback; onDestroy unregisters.
        EventBus.getDefault().register(this);
        fFreetitlebar.setTitle(R.string.couple_back);
        fFreetitlebar.setBackgroundResource(R.color.white);
        fFreetitlebar.setCompleteVisible();
        // The title bar's complete slot is made visible and labelled 添加 (add).
        fFreetitlebar.setTitleComplete("添加");
        mAdapter = new CoupleBackAdapter(this);
        mAdapter.setLayoutManager(new LinearLayoutManager(this));
        rRecylerview.setAdapter(mAdapter);
        // Listeners are set only after mAdapter exists, since the item listener is registered on
        // it.
        setOnItemClickListener();
        setOnAddClickListener();
        getComplainList();
    }

    /**
     * Called by EventBus for posts tagged onAddFeedback; the message string is ignored and the
     * whole list is reloaded.
     */
    @Subscriber(tag = "onAddFeedback")
    private void setAddFeedback(String msg){
        getComplainList();
    }

    private void setOnAddClickListener() {
        fFreetitlebar.setOnMoreClickListener(new FreeToolBar.OnMoreClickListener() {
            @Override
            public void onMore() {
                Intent intent = new Intent(CoupleBackActivity.this,AddFeedbackActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setOnItemClickListener() {
        mAdapter.setOnAddItemClickListener(new CoupleBackListCell.OnAddItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(CoupleBackActivity.this,FeedbackDetailActivity.class);
                // The position from the cell indexes the adapter's stored source, so the passed id
                // belongs to the tapped row of the last loaded list.
                intent.putExtra("id",mAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void bindView() {
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_couple_freetoolbar);
        rRecylerview = (RecyclerView) findViewById(R.id.rv_couple_recylerview);

    }


    public void getComplainList(){
        HttpHandler
                .create(MineService.class)
                .getComplainList(LoginHelper.getToken(),1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<CoupleBackListBean>() {
                    @Override
                    public void onSuccess(CoupleBackListBean data) {
                        // A successful reply replaces the whole list through
                        // CoupleBackAdapter.updateSource.
                        mAdapter.updateSource(data);
                    }

                    @Override
                    public void onFailure(ExceptionBean beanE) {
                        // Failures show the exception's own message, and the adapter keeps its
                        // previous data.
                        ToastUtil.showToast(CoupleBackActivity.this,beanE.getMessage());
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
        DisposableUtil.dispose(mDisposable);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_couple_back;
    }
}
