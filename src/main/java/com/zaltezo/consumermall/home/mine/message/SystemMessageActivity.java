/*
 * Lists the user's system messages and lets the user open one, delete one, or mark all as read. A
 * signed-out user is sent to the login screen, and this screen closes before any list setup.
 * Otherwise a SystemMessageListCell fills the RecyclerView; the cell gets this screen as its
 * refresh listener and is asked to begin a refresh. onPageRefresh loads page 1 with the saved
 * token and hands the result to the cell. Deleting a message and marking all as read each send
 * their own request and reload through onPageRefresh when the server returns a success code.
 */
package com.zaltezo.consumermall.home.mine.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dalmemex.combineview.v1.LinearRecyclerAdapter;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.bean.SystemMessageListBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.dialog.ActionSheetDialog;
import com.zaltezo.consumermall.view.dialog.AlertDialog;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SystemMessageActivity extends GenericActivity implements QHStatusCell.OnPageRefreshListener {
    private RecyclerView mRecyclerView;
    private SystemMessageListCell mListCell;
    /**
     * The last subscription started by any of the three requests; each onSubscribe overwrites it.
     */
    private Disposable mDisposable;
    /**
     * Collects every subscription, so ones that were overwritten in mDisposable are still disposed
     * in onDestroy. It is final, so the same container serves the whole life of the screen.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private ImageView icMore;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_system_message;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Returning right after finish leaves mListCell and every listener unset, so nothing
        // reached on this path may rely on them.
        if (!LoginHelper.isLogin()) {
            Intent intent = new Intent(SystemMessageActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(SystemMessageActivity.this));
        LinearRecyclerAdapter linearRecyclerAdapter = new LinearRecyclerAdapter(SystemMessageActivity.this);
        mListCell = new SystemMessageListCell();
        linearRecyclerAdapter.addCell(mListCell);
        mListCell.setOnPageRefreshListener(this);
        mRecyclerView.setAdapter(linearRecyclerAdapter);
        // With no item animator, rows changed by a reload are redrawn at once instead of being
        // animated.
        mRecyclerView.setItemAnimator(null);
        // The item listener is set on mListCell, so this call must come after the cell is created.
        setOnAddItemClickListener();
        setOnBackClickListener();
        setOnMoreClickListener();
        // Runs last, after the adapter and all listeners are in place, so the first load's result
        // and any early clicks find everything wired.
        mListCell.beginPageRefresh();

    }
    private void setOnBackClickListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void setOnMoreClickListener() {
        icMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both cancel flags are turned off before the single item is added; choosing that
                // item sends the mark-all-read request.
                new ActionSheetDialog(SystemMessageActivity.this)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("全部标记为已读", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {

                                        HttpHandler.create(MineService.class)
                                                .getLetterSetAllRead(LoginHelper.getToken())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new TaskObserver<BaseBean>() {
                                                    @Override
                                                    public void onSuccess(BaseBean bean) {
                                                        ToastUtil.showToast(SystemMessageActivity.this, bean.getMessage());
                                                        // The toast shows the server's message whatever the
                                                        // code. Only CODE_SERVER_SUCCESS triggers a reload
                                                        // of page 1, so any other code leaves the list as it
                                                        // was.
                                                        if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                                            onPageRefresh();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(ExceptionBean bean) {
                                                        SystemMessageActivity.this.showToast(ExceptionConstant.statusCovert(SystemMessageActivity.this, bean));
                                                    }

                                                    @Override
                                                    public void onSubscribe(Disposable disposable) {
                                                        // Stored in both places, like the other requests, so
                                                        // leaving the screen disposes this request too.
                                                        mDisposable = disposable;
                                                        mDisposables.add(disposable);
                                                    }
                                                });
                                    }
                                })
                        .show();
            }
        });
    }

    @Override
    protected void bindView() {
        icMore = findViewById(R.id.ic_more);
        mRecyclerView = findViewById(R.id.mRecyclerView);
    }

    private void setOnAddItemClickListener() {
        mListCell.setOnAddItemClickListener(new SystemMessageListCell.OnAddItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(SystemMessageActivity.this, MessageDetailActivity.class);
                // The message id travels under the key "id", and MessageDetailActivity reads it
                // back each time it refreshes.
                intent.putExtra("id",mListCell.getItem(position).getId());
                startActivity(intent);
            }

            // The position is final so that the confirm button's listener can use it. The item is
            // looked up again by that position only when the deletion is confirmed.
            @Override
            public void onItemLongClick(final int position) {
                new AlertDialog(SystemMessageActivity.this)
                        .builder()
                        .setMsg("确认要删除这条信息吗?")
                        .setPositiveButton("确认删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HttpHandler.create(MineService.class)
                                        .getDelSystemMessage(LoginHelper.getToken(), mListCell.getItem(position).getId())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new TaskObserver<BaseBean>() {
                                            @Override
                                            public void onSuccess(BaseBean bean) {
                                                ToastUtil.showToast(SystemMessageActivity.this, bean.getMessage());
                                                // A success code reloads the list so the deleted row
                                                // goes away; the toast shows the server's message
                                                // either way.
                                                if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                                    onPageRefresh();
                                                }
                                            }

                                            @Override
                                            public void onFailure(ExceptionBean bean) {
                                                // A failed delete also puts the list cell into its
                                                // failure state, just as a failed reload does,
                                                // before the toast.
                                                mListCell.notifyFailure();
                                                SystemMessageActivity.this.showToast(ExceptionConstant.statusCovert(SystemMessageActivity.this, bean));
                                            }

                                            @Override
                                            public void onSubscribe(Disposable disposable) {
                                                mDisposable = disposable;
                                                mDisposables.add(disposable);
                                            }
                                        });
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            // Empty body: cancelling sends no request.
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onPageRefresh() {
        // Always asks for page 1 only, and the whole response bean goes to the cell.
        HttpHandler.create(MineService.class)
                .getSystemMessageList(LoginHelper.getToken(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<SystemMessageListBean>() {
                    @Override
                    public void onSuccess(SystemMessageListBean bean) {
                        mListCell.updateSource(bean);
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                        // The cell is switched to its failure state first, and then statusCovert
                        // turns the error into the toast text.
                        mListCell.notifyFailure();
                        SystemMessageActivity.this.showToast(ExceptionConstant.statusCovert(SystemMessageActivity.this, bean));
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                        mDisposables.add(disposable);
                    }
                });
    }

    /**
     * Disposes every subscription started by this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The single field is disposed too, even though it is also in mDisposables. Once
        // mDisposables.dispose() has run, CompositeDisposable disposes at once any subscription
        // added to it later.
        DisposableUtil.dispose(mDisposable);
        mDisposables.dispose();
    }

}
