/*
 * Shows one tab of the user's order list and carries out the actions chosen on each order row. The
 * fragment arguments give the tab's order type and the type that should load first. Page 1 of that
 * type is fetched from OrderService, either by pull-to-refresh or by a page refresh the adapter
 * calls back through onPageRefresh, and each result replaces the adapter's data. Row callbacks
 * open a detail, payment or review screen, or send a cancel, remind, confirm or delete request; a
 * successful cancel, confirm or delete reloads the list. The account balance is fetched in
 * onViewCreated and again after a login, then passed to payment and detail screens.
 */
package com.zaltezo.consumermall.home.mine.order.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmemex.intent.IntentRouter;
import com.dalmemex.intent.ResultObserver;
import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.home.merchant.MerchantActivity;
import com.zaltezo.consumermall.home.mine.account.MyAccountListBean;
import com.zaltezo.consumermall.home.mine.order.ChaseRatingsDetailActivity;
import com.zaltezo.consumermall.home.mine.order.EvaluationDetailActivity;
import com.zaltezo.consumermall.home.mine.order.LogisticsDetailActivity;
import com.zaltezo.consumermall.home.mine.order.OrderListBean;
import com.zaltezo.consumermall.home.mine.order.ReceiverDetailActivity;
import com.zaltezo.consumermall.home.mine.order.RefundSucceedDetailActivity;
import com.zaltezo.consumermall.home.mine.order.SendGoodsDetailActivity;
import com.zaltezo.consumermall.home.mine.order.TradeCloseDetailActivity;
import com.zaltezo.consumermall.home.mine.order.TradeSucceedDetailActivity;
import com.zaltezo.consumermall.home.mine.order.WaitPayDetailActivity;
import com.zaltezo.consumermall.home.mine.order.evaluation.EvaluationEditActivity;
import com.zaltezo.consumermall.home.mine.order.evaluation.add.AddEvaluationActivity;
import com.zaltezo.consumermall.home.order.OrderPayActivity;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.dialog.ActionSheetDialog;
import com.zaltezo.consumermall.view.dialog.AlertDialog;
import com.zaltezo.consumermall.view.dialog.PromptDialog;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Serves as both the adapter's row-action listener and its page-refresh listener; both are
 * registered on the adapter in onViewCreated.
 */
public class OrderFragment extends GenericFragment implements OrderCell.OnOrderActionItemClickListener, QHStatusCell.OnPageRefreshListener {
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;

    private OrderListAdapter mAdapter;
    /**
     * Order type this tab passes to getOrderList; it comes from the "type" argument and defaults
     * to "all".
     */
    private String type;
    /**
     * User total money from the last successful account fetch; it stays null until
     * getMyAccountData succeeds and is forwarded unchanged in payment and detail intents.
     */
    private String money;

    /**
     * Type of the tab that loads during onActivityCreated; it is compared with type to choose when
     * this tab makes its first load.
     */
    private String refreshType;

    /**
     * Latest subscription from any request in this fragment; each new request overwrites it, so
     * onDestroyView reaches only the most recent one through this field.
     */
    private Disposable mDisposable;
    /**
     * Holds the subscriptions of list loads and account fetches; the order action requests only
     * set mDisposable and are not added here.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_recyclerview;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An arguments Bundle must be set before onCreate, as OrderListActivity's adapter does; a
        // missing key falls back to "all".
        type = getArguments().getString("type", "all");
        refreshType = getArguments().getString("refreshType", "all");
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The balance fetch starts before the list is set up and runs independently of the list
        // load.
        getMyAccountData();
        // mRecyclerView and mRefreshLayout are assigned in bindView, so they must already be bound
        // when this runs.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, updateSource replaces the rows without change animations.
        mRecyclerView.setItemAnimator(null);
        mAdapter = new OrderListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // The adapter must exist and have this listener before onActivityCreated or
        // onFirstUserVisible call beginPageRefresh.
        mAdapter.setOnPageRefreshListener(this);
        mAdapter.setOnOrderActionItemClickListener(this);
        setOnRefreshListener();
        setOnScrollListener();
    }

    /**
     * Returns true when signed in. Otherwise it shows a toast, starts LoginActivity in TYPE_TMP
     * mode through IntentRouter and returns false, so the calling action is skipped. After the
     * login only the balance is reloaded; the skipped action is not retried.
     */
    private boolean isLogin() {
        if (LoginHelper.isLogin()) {
            return true;
        } else {
            showToast(R.string.msg_please_login);
            IntentRouter.execute(this, new Intent(getActivity(), LoginActivity.class).putExtra("actionType", LoginActivity.TYPE_TMP),
                    loginResultObserver);
            return false;
        }
    }

    /**
     * Only RESULT_CODE_LOGIN_SUCCESS triggers a balance reload; any other result code does
     * nothing, and the order list is not reloaded here.
     */
    private ResultObserver loginResultObserver = new ResultObserver() {
        @Override
        public void onActivityResult(int resultCode, @Nullable Intent data) {
            switch (resultCode) {
                case LoginActivity.RESULT_CODE_LOGIN_SUCCESS:
                    getMyAccountData();
            }
        }
    };


    private void setOnScrollListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mRefreshLayout.isRefreshing()) {

                }
            }
        });
    }

    /**
     * Pull-to-refresh reloads page 1 of this tab's type. Both success and failure end the refresh
     * indicator, and a failure goes to the adapter through notifyFailure rather than a toast.
     */
    private void setOnRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is always 1, so each refresh replaces the list with the first page
                // rather than appending to it.
                HttpHandler.create(OrderService.class)
                        .getOrderList(LoginHelper.getToken(), 1, type)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<OrderListBean>() {
                            @Override
                            public void onSuccess(OrderListBean orderListBean) {
                                mAdapter.updateSource(orderListBean);
                                mRefreshLayout.onRefreshComplete();
                            }

                            @Override
                            public void onFailure(ExceptionBean e) {
                                mAdapter.notifyFailure();
                                mRefreshLayout.onRefreshComplete();
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                // The subscription is kept both as the latest one and in the
                                // composite, so onDestroyView reaches it either way.
                                mDisposable = d;
                                mDisposables.add(d);
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Only the tab whose type equals refreshType loads here, and mAdapter already exists because
     * onViewCreated has run. For example, when the activity is opened with "unreceiving", only the
     * tab for that type starts loading at this point.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (type.equals(refreshType)) {
            mAdapter.beginPageRefresh();
        }
    }

    /**
     * The condition is the opposite of the one in onActivityCreated, so a tab never starts its
     * initial load from both methods.
     */
    protected void onFirstUserVisible() {
        if (!type.equals(refreshType)) {
            mAdapter.beginPageRefresh();
        }
    }

    /**
     * Called back by the adapter and also after a successful confirm, delete or cancel.
     * Pull-to-refresh is disabled from subscription until the response arrives and re-enabled on
     * both success and failure. A failure is shown as a toast of the statusCovert text, not
     * through notifyFailure.
     */
    @Override
    public void onPageRefresh() {
        HttpHandler.create(OrderService.class)
                .getOrderList(LoginHelper.getToken(), 1, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<OrderListBean>() {
                    @Override
                    public void onSuccess(OrderListBean orderListBean) {
                        mAdapter.updateSource(orderListBean);
                        mRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        mRefreshLayout.setEnabled(true);
                        showToast(ExceptionConstant.statusCovert(getActivity(), e));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        mDisposables.add(d);
                        // onSubscribe runs before the request is sent, so the user cannot start a
                        // pull refresh while this load is in flight.
                        mRefreshLayout.setEnabled(false);
                    }
                });
    }

    /**
     * Shows a sheet of five fixed reasons that cannot be dismissed by touching outside it. The
     * chosen reason text and the captured row position go to CancleOrder. No login check is made
     * on this path.
     */
    @Override
    public void onCancelItemClick(final int position) {
        new ActionSheetDialog(getActivity())
                .builder()
                .setTitle("选择取消原因")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("不想买了/买错了", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        CancleOrder(position, "不想买了/买错了");
                    }
                })
                .addSheetItem("信息填写错误，重新下单", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        CancleOrder(position, "信息填写错误，重新下单");
                    }
                })
                .addSheetItem("卖家缺货", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        CancleOrder(position, "卖家缺货");
                    }
                }).addSheetItem("见面交易", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                CancleOrder(position, "见面交易");
            }
        }).addSheetItem("其他原因", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                CancleOrder(position, "其他原因");
            }
        })
                .show();
    }

    /**
     * Sends the order number, its amount and the cached balance as user_money to the payment
     * screen; user_money is null if the balance has not loaded yet.
     */
    @Override
    public void onPayItemClick(final int position) {
        if (isLogin()) {
            Intent it = new Intent(getActivity(), OrderPayActivity.class);
            it.putExtra("order_sn", mAdapter.getOrderBean(position).getOrder_sn());
            it.putExtra("amount", mAdapter.getOrderBean(position).getAmount());
            it.putExtra("user_money", money);
            startActivity(it);
        }
    }

    /**
     * Asks the server to have the seller ship this order. The server's message is toasted whatever
     * its code, and the list is not reloaded afterwards.
     */
    @Override
    public void onRemindItemClick(final int position) {
        if (isLogin()) {
            HttpHandler.create(OrderService.class)
                    .getSellerShipping(LoginHelper.getToken(), mAdapter.getOrderBean(position).getOrder_sn())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TaskObserver<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            ToastUtil.showToast(getActivity(), baseBean.getMessage());
                            if (baseBean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                mRefreshLayout.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(ExceptionBean e) {
                            showToast(ExceptionConstant.statusCovert(getActivity(), e));
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                        }
                    });
        }
    }

    @Override
    public void onCheckLogisticsItemClick(int position) {
        if (isLogin()) {
            Intent it = new Intent(getActivity(), LogisticsDetailActivity.class);
            it.putExtra("order_sn", mAdapter.getOrderBean(position).getOrder_sn());
            startActivity(it);
        }
    }

    /**
     * Sends the confirm request only from the positive button; the negative button just closes the
     * dialog. A success code reloads the list through onPageRefresh.
     */
    @Override
    public void onConfirmItemClick(final int position) {
        if (isLogin()) {
            PromptDialog promptDialog = new PromptDialog(getActivity())
                    .builder()
                    .setTitle("确认收货？")
                    .setMsg("请检查收到的商品无误！")
                    .setPositiveButton("确认收货", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row is read from the adapter when the button is pressed, using
                            // the position captured when the dialog opened.
                            HttpHandler.create(OrderService.class)
                                    .getConfirmGoods(LoginHelper.getToken(), mAdapter.getOrderBean(position).getOrder_sn())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new TaskObserver<BaseBean>() {
                                        @Override
                                        public void onSuccess(BaseBean baseBean) {
                                            ToastUtil.showToast(getActivity(), baseBean.getMessage());
                                            if (baseBean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                                onPageRefresh();
                                                mRefreshLayout.setEnabled(true);
                                            }
                                        }

                                        @Override
                                        public void onFailure(ExceptionBean e) {
                                            showToast(ExceptionConstant.statusCovert(getActivity(), e));
                                        }

                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            mDisposable = d;
                                        }
                                    });
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
            promptDialog.show();
        }
    }

    @Override
    public void onEvaluationItemClick(int position) {
        if (isLogin()) {
            Intent it = new Intent(getActivity(), EvaluationEditActivity.class);
            it.putExtra("order_sn", mAdapter.getOrderBean(position).getOrder_sn());
            // Started with startActivityForResult and request code 0, unlike the other screens,
            // which use plain startActivity.
            startActivityForResult(it, 0);
        }
    }

    @Override
    public void onAddEvaluationItemClick(int position) {
        if (isLogin()) {
            Intent it = new Intent(getActivity(), AddEvaluationActivity.class);
            it.putExtra("order_sn", mAdapter.getOrderBean(position).getOrder_sn());
            startActivity(it);
        }
    }

    /**
     * Deletes the order only after the user confirms in the dialog. The server message is always
     * toasted, and only a success code reloads the list.
     */
    @Override
    public void onDeleteItemClick(final int position) {
        if (isLogin()) {
            new AlertDialog(getActivity())
                    .builder()
                    .setMsg("确认要删除该订单？")
                    .setPositiveButton("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HttpHandler.create(OrderService.class)
                                    .getDeleteOrder(LoginHelper.getToken(), mAdapter.getOrderBean(position).getOrder_sn())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new TaskObserver<BaseBean>() {
                                        @Override
                                        public void onSuccess(BaseBean baseBean) {
                                            ToastUtil.showToast(getActivity(), baseBean.getMessage());
                                            if (baseBean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                                onPageRefresh();
                                            }
                                        }

                                        @Override
                                        public void onFailure(ExceptionBean e) {
                                            showToast(ExceptionConstant.statusCovert(getActivity(), e));
                                        }

                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            mDisposable = d;
                                        }
                                    });
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }).show();
        }
    }

    /**
     * Opens the merchant screen, passing the order's seller id as "id".
     */
    @Override
    public void onShopItemClick(int position) {
        if (isLogin()) {
            Intent it = new Intent(getActivity(), MerchantActivity.class);
            it.putExtra("id", mAdapter.getOrderBean(position).getSeller_id());
            startActivity(it);
        }
    }

    /**
     * Chooses the detail screen by the order's status string and passes order_sn and the cached
     * balance as "money". The values "1" to "8" each open one screen. Any other value, including
     * null, opens nothing, because each check calls equals on the literal. For example, status "5"
     * opens ChaseRatingsDetailActivity.
     */
    @Override
    public void onItemClick(int position) {
        if (isLogin()) {
            String status = mAdapter.getOrderBean(position).getStatus();
            if ("1".equals(status)) {
                Intent it = new Intent(getActivity(), WaitPayDetailActivity.class);
                it.putExtra("order_sn", mAdapter.getOrderBean(position).getOrder_sn());
                it.putExtra("money", money);
                startActivity(it);
            } else if ("2".equals(status)) {
                Intent it = new Intent(getActivity(), SendGoodsDetailActivity.class);
                it.putExtra("order_sn", mAdapter.getOrderBean(position).getOrder_sn());
                it.putExtra("money", money);
                startActivity(it);
            } else if ("3".equals(status)) {
                Intent it = new Intent(getActivity(), ReceiverDetailActivity.class);
                it.putExtra("order_sn", mAdapter.getOrderBean(position).getOrder_sn());
                it.putExtra("money", money);
                startActivity(it);
            } else if ("4".equals(status)) {
                Intent it = new Intent(getActivity(), EvaluationDetailActivity.class);
                it.putExtra("order_sn", mAdapter.getOrderBean(position).getOrder_sn());
                it.putExtra("money", money);
                startActivity(it);
            } else if ("8".equals(status)) {
                Intent it = new Intent(getActivity(), TradeCloseDetailActivity.class);
                it.putExtra("order_sn", mAdapter.getOrderBean(position).getOrder_sn());
                it.putExtra("money", money);
                startActivity(it);
            } else if ("5".equals(status)) {
                Intent it = new Intent(getActivity(), ChaseRatingsDetailActivity.class);
                it.putExtra("order_sn", mAdapter.getOrderBean(position).getOrder_sn());
                it.putExtra("money", money);
                startActivity(it);
            } else if ("6".equals(status)) {
                Intent it = new Intent(getActivity(), TradeSucceedDetailActivity.class);
                it.putExtra("order_sn", mAdapter.getOrderBean(position).getOrder_sn());
                it.putExtra("money", money);
                startActivity(it);
            } else if ("7".equals(status)) {
                Intent it = new Intent(getActivity(), RefundSucceedDetailActivity.class);
                it.putExtra("order_sn", mAdapter.getOrderBean(position).getOrder_sn());
                it.putExtra("money", money);
                startActivity(it);
            }
        }
    }

    /**
     * Sends the cancel request with the order number and the reason text chosen in the sheet. The
     * server message is always toasted, and only a success code reloads the list.
     */
    private void CancleOrder(final int position, String reason) {
        HttpHandler.create(OrderService.class)
                .getCancleOrder(LoginHelper.getToken(), mAdapter.getOrderBean(position).getOrder_sn(), reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        ToastUtil.showToast(getActivity(), baseBean.getMessage());
                        if (baseBean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                            onPageRefresh();
                        }
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        showToast(ExceptionConstant.statusCovert(getActivity(), e));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    /**
     * Fetches page 1 of the account data and stores user_total_money in money when the response is
     * non-null. A failure toasts the exception's own message instead of the statusCovert text.
     */
    public void getMyAccountData() {
        HttpHandler.create(MineService.class)
                .getMyAccount(LoginHelper.getToken(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<MyAccountListBean>() {
                    @Override
                    public void onSuccess(MyAccountListBean myAccountListBean) {
                        if (myAccountListBean != null) {
                            money = myAccountListBean.getUser_total_money();
                        }
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        ToastUtil.showToast(getActivity(), e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }

    /**
     * Disposes the latest subscription, then clears the composite. clear disposes what it holds
     * but keeps it usable, so a recreated view can add to it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DisposableUtil.dispose(mDisposable);
        mDisposables.clear();
    }

    /**
     * Looks up the two views by id in the layout returned by getFragmentLayout.
     */
    @Override
    protected void bindView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.mRefreshLayout);
    }
}
