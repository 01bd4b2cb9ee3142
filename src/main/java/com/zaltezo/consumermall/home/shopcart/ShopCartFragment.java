/*
 * Shows the signed-in user's shopping cart: it loads the cart from ShopCartService, fills a
 * RecyclerView through ShopCartListAdapter, and keeps a bottom bar of totals, select-all,
 * checkout, favourite and delete actions in step with the adapter. Every load goes through
 * initShopCart. That method runs on activity creation, on pull to refresh, on the
 * "getShopcartList" event bus tag and after each successful favourite, edit or delete request, and
 * it replaces the adapter each time. The isEdit flag is shared between the edit toggle and each
 * reload, so the chosen mode survives refreshes. Every request subscribes on the io scheduler and
 * delivers results on the main thread, and records its subscription in mDisposable for onDestroy.
 */
package com.zaltezo.consumermall.home.shopcart;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.base.adapter.BaseRecyclerViewAdapter;
import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.home.mine.message.SystemMessageActivity;
import com.zaltezo.consumermall.home.order.ConfirmOrderActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.ShopCartService;
import com.zaltezo.consumermall.model.remote.bean.ShopCartBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.MathUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ShopCartFragment extends GenericFragment {

    private TextView tvEdit, tv_total_money, tv_quantity, action_settlement, action_move_favourite, action_delete;
    private ImageView action_message;
    private TextView tv_allSelected;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ShopCartListAdapter mAdapter;
    private LinearLayout containerBottom, action_all_selected, container_edit;
    private RelativeLayout container_normal;
    /**
     * True while the cart is in edit mode. initShopCart reapplies it to each new adapter, so a
     * reload does not drop the user out of edit mode.
     */
    private boolean isEdit = false;
    private CheckBox cb_allselected;
    /**
     * Overwritten by the onSubscribe of whichever request started most recently, so it only ever
     * holds one subscription.
     */
    private Disposable mDisposable;
    /**
     * Only cart loads from initShopCart are added here; the other requests are tracked only
     * through mDisposable.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_home_shopcart;
    }

    @Override
    protected void bindView() {
        // Caches every widget the fragment touches. Each cast assumes the id in
        // fragment_home_shopcart has the matching widget type, otherwise a ClassCastException is
        // thrown.
        tvEdit = (TextView) findViewById(R.id.action_edit);
        action_message = (ImageView) findViewById(R.id.action_message);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.mRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        containerBottom = (LinearLayout) findViewById(R.id.container_bottom);
        action_all_selected = (LinearLayout) findViewById(R.id.action_all_selected);
        container_normal = (RelativeLayout) findViewById(R.id.container_normal);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_quantity = (TextView) findViewById(R.id.tv_quantity);
        action_settlement = (TextView) findViewById(R.id.action_settlement);
        action_move_favourite = (TextView) findViewById(R.id.action_move_favourite);
        action_delete = (TextView) findViewById(R.id.action_delete);
        container_edit = (LinearLayout) findViewById(R.id.container_edit);
        tv_allSelected = (TextView) findViewById(R.id.tv_allselected);
        cb_allselected = (CheckBox) findViewById(R.id.cb_allselected);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setOnRefreshListener();
        setConfirmOrderListener();
        setEditListener();
        // A placeholder adapter with no cart data. The first successful load replaces it with one
        // built from the server list.
        mAdapter = new ShopCartListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // The bottom bar stays hidden until a load returns a non-empty list.
        containerBottom.setVisibility(View.GONE);
        // The select-all box tracks its toggle state with setSelected rather than the checked
        // state; the click handler in initShopCart reads isSelected.
        cb_allselected.setSelected(false);
        action_move_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //加入关注
                addcollect();
            }
        });
        action_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除商品
                delGoods();
            }
        });
        action_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //消息
                Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 编辑商品
     */
    private void modifyGoods() {
        String token = LoginHelper.getToken();
        // The adapter builds the request body from its current rows and edit state.
        String data = mAdapter.getModifyDataParam();
        HttpHandler.create(ShopCartService.class)
                .modifyCarts(token, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        // Either the success constant or code 100 counts as success. The message
                        // is toasted and the whole cart is reloaded, so the list reflects the
                        // server after the change.
                        if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS || bean.getCode() == 100) {
                            ToastUtil.showToast(getActivity(), bean.getMessage());
                            initShopCart();
                        }
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                        ToastUtil.showToast(getActivity(), bean.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    /**
     * 添加收藏
     */
    private void addcollect() {
        // The adapter's goods ids are sent as a single string produced by toString on whatever
        // getGoodsIds returns.
        String gid = mAdapter.getGoodsIds().toString();
        String mToken = LoginHelper.getToken();
        HttpHandler.create(ShopCartService.class)
                .collect(mToken, gid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS || bean.getCode() == 100) {
                            ToastUtil.showToast(getActivity(), bean.getMessage());
                            initShopCart();
                        }
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    /**
     * 删除商品
     */
    private void delGoods() {
        String token = LoginHelper.getToken();
        // Deletion uses the same modifyCarts endpoint as editing; only the parameter built by the
        // adapter differs.
        String data = mAdapter.getDelDataParam();
        HttpHandler.create(ShopCartService.class)
                .modifyCarts(token, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS || bean.getCode() == 100) {
                            ToastUtil.showToast(getActivity(), bean.getMessage());
                            initShopCart();
                        }
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                        ToastUtil.showToast(getActivity(), bean.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    private void setConfirmOrderListener() {
        action_settlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks checkout only when a login bean exists and its status is not "1"; in that
                // case no request is sent.
                if (LoginHelper.getLoginBean() != null && !LoginHelper.getLoginBean().getStatus().equals("1")) {
                    showToast("账户异常，无法购物");
                    return;
                }
                // The adapter's settlementGoods supplies the chosen goods, sent with the token and
                // the user id.
                HttpHandler.create(ShopCartService.class)
                        .settlementCart(LoginHelper.getToken(), LoginHelper.getLoginBean().getId(), mAdapter.settlementGoods())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean bean) {
                                // Only the plain success constant opens the order confirmation
                                // screen. Unlike the other requests, code 100 is not accepted
                                // here.
                                if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                    Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                                    startActivity(intent);
                                }
                                // The server message is shown for every response that reaches
                                // onSuccess, whether or not the confirmation screen opened.
                                ToastUtil.showToast(getActivity(), bean.getMessage());
                            }

                            @Override
                            public void onFailure(ExceptionBean bean) {
                                ToastUtil.showToast(getActivity(), bean.getMessage());
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable = d;
                            }
                        });
            }
        });
    }

    private void setEditListener() {
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode, then swaps the normal bar (totals and checkout) for the edit bar
                // (favourite and delete) and tells the adapter. The label is computed after the
                // flip, so it reads "完成" while editing and "编辑" otherwise.
                if (isEdit) {
                    isEdit = false;
                    tvEdit.setText(isEdit ? "完成" : "编辑");
                    container_edit.setVisibility(View.GONE);
                    container_normal.setVisibility(View.VISIBLE);
                    mAdapter.setGoodEdit(false);
                } else {
                    isEdit = true;
                    tvEdit.setText(isEdit ? "完成" : "编辑");
                    container_edit.setVisibility(View.VISIBLE);
                    container_normal.setVisibility(View.GONE);
                    mAdapter.setGoodEdit(true);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Receives "getShopcartList" when goods are added to the cart; undone in onDestroy.
        EventBus.getDefault().register(this);
        // The refresh indicator is started before the first load, and each load result calls
        // onCancel on it.
        mRefreshLayout.beginRefresh();
        initShopCart();
    }

    /**
     * Whatever string is posted with this tag is ignored; any post simply triggers a full reload
     * of the cart.
     */
    @Subscriber(tag = "getShopcartList")
    private void getShopcartList(String tag) {
        initShopCart();
    }

    private void initShopCart() {
        HttpHandler.create(ShopCartService.class)
                .getCartsList(LoginHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<ShopCartBean>() {
                    @Override
                    public void onSuccess(ShopCartBean bean) {
                        // Ends the refresh state on success; the failure path does the same, so
                        // the indicator never stays on after a load.
                        mRefreshLayout.onCancel();
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        mRecyclerView.setLayoutManager(linearLayoutManager);
                        mRecyclerView.setItemAnimator(null);
                        // A new adapter is built from the returned list on every load. The
                        // listeners below are therefore registered again each time, because the
                        // previous ones belong to the replaced adapter.
                        mAdapter = new ShopCartListAdapter(bean.getGoodsList(), getActivity(), mRecyclerView);
                        mRecyclerView.setAdapter(mAdapter);
                        // Reapplies the current mode and its button label so a reload keeps edit
                        // mode.
                        mAdapter.setGoodEdit(isEdit);
                        tvEdit.setText(isEdit ? "完成" : "编辑");
                        // With a null or empty list the bottom bar is hidden and the edit button
                        // becomes INVISIBLE, which keeps its space in the layout. Otherwise both
                        // are shown.
                        if (bean.getGoodsList() == null || bean.getGoodsList().size() == 0) {
                            containerBottom.setVisibility(View.GONE);
                            tvEdit.setVisibility(View.INVISIBLE);
                        } else {
                            containerBottom.setVisibility(View.VISIBLE);
                            tvEdit.setVisibility(View.VISIBLE);
                        }
                        // The amount is formatted from the adapter's selected goods total. The
                        // same two lines are repeated in the change listener below, so the figures
                        // stay correct after each selection change.
                        tv_total_money.setText("总价,不含运费:¥" + MathUtil.formatMoney("" + mAdapter.getGoodsAmount()));
                        // For example, 2 selected kinds of goods with 5 pieces in all gives
                        // "已选2种商品 共5件".
                        tv_quantity.setText(String.format("已选%d种商品 共%d件", mAdapter.getGoodsCategoryNum(), mAdapter.getGoodsNum()));
                        // The adapter calls this whenever a selection changes, and the summary
                        // text is rebuilt from the adapter's current totals.
                        mAdapter.setOnSelectedChangeListener(new ShopCartListAdapter.OnSelectedChangeListener() {
                            @Override
                            public void onChange() {
                                tv_total_money.setText("总价,不含运费:¥" + MathUtil.formatMoney("" + mAdapter.getGoodsAmount()));
                                tv_quantity.setText(String.format("已选%d种商品 共%d件", mAdapter.getGoodsCategoryNum(), mAdapter.getGoodsNum()));
                            }
                        });
                        cb_allselected.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Toggles the selected flag by hand and uses it as the new state
                                // for every row.
                                if (cb_allselected.isSelected()) {
                                    cb_allselected.setSelected(false);
                                } else {
                                    cb_allselected.setSelected(true);
                                }
                                // The field is read at click time, so the handler acts on
                                // whichever adapter the latest load installed.
                                if (mAdapter != null) {
                                    // notifyDataSetChanged redraws every row so all their boxes
                                    // show the new state.
                                    mAdapter.setAllSelected(cb_allselected.isSelected());
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        // Fires when a row is unticked while all were selected. Both the selected
                        // flag and the checked state are cleared, so the box and the toggle logic
                        // agree.
                        mAdapter.setOnNonAllSelectedChangeListener(new ShopCartListAdapter.OnNonAllSelectedChangeListener() {
                            @Override
                            public void onChange() {
                                cb_allselected.setSelected(false);
                                cb_allselected.setChecked(false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                        mRefreshLayout.onCancel();
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        // A failed load shows the adapter's load-failure state in place of the
                        // list. The bottom bar's visibility is left as it was.
                        mAdapter = new ShopCartListAdapter(getActivity(), BaseRecyclerViewAdapter.STATE_LOAD_FAILURE);
                        mRecyclerView.setAdapter(mAdapter);
                        mRecyclerView.setLayoutManager(linearLayoutManager);
                        mRecyclerView.setItemAnimator(null);
                        tvEdit.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Cart loads are the only requests kept in both places, so onDestroy
                        // disposes them even after a later request has overwritten mDisposable.
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }

    /**
     * set refresh listener
     */
    private void setOnRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh runs the same load as every other trigger, and that load
                // replaces the adapter.
                initShopCart();
            }

            // Nothing happens here; the load callbacks call onCancel on the layout themselves.
            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the latest request and every load so their callbacks do not touch views after the
        // fragment is destroyed; a load that a late write starts is disposed at once.
        DisposableUtil.dispose(mDisposable);
        mDisposables.dispose();
        EventBus.getDefault().unregister(this);
    }
}
