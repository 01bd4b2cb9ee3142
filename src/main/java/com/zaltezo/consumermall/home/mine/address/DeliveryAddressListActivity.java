/*
 * Lists the logged-in user's delivery addresses in a RecyclerView through one
 * DeliveryAddressListCell and handles its callbacks. Updating or deleting an address is chained
 * with concatMap to a reload of the whole list, so the cell gets the server's list rather than a
 * local edit. A non-success code skips the reload and travels on as a DeliveryAddressListBean
 * carrying that code and message. Adding and editing open DeliveryAddressOperationActivity, and a
 * RESULT_OK return reloads the list. Picking an address posts it on EventBus under the tag
 * getAddress and closes the screen.
 */
package com.zaltezo.consumermall.home.mine.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmemex.combineview.v1.LinearRecyclerAdapter;
import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.AddressService;
import com.zaltezo.consumermall.model.remote.bean.DeliveryAddressBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumerstore.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;

/**
 * Receives the row actions and page refreshes of mListCell, which onViewCreated registers as their
 * source.
 */
public class DeliveryAddressListActivity extends GenericActivity implements DeliveryAddressListCell.OnItemClickListener,
        QHStatusCell.OnPageRefreshListener {
    private static final String TAG = "DeliveryAddressListActivity";
    private FreeTitleBar fFreetitlebar;

    private RecyclerView mRecyclerView;
    private DeliveryAddressListCell mListCell;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private boolean isUpdate = false;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.my_address);
        fFreetitlebar.setBackgroundResource(R.color.white);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        LinearRecyclerAdapter mAdapter = new LinearRecyclerAdapter(this);
        mListCell = new DeliveryAddressListCell();
        mAdapter.addCell(mListCell);
        mListCell.setOnItemClickListener(this);
        mListCell.setOnPageRefreshListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // With no item animator, each full list replacement redraws rows in place without a change
        // animation.
        mRecyclerView.setItemAnimator(null);

        setOnAddClickListener();

        // Runs last, so the adapter and both listeners are in place before the first load starts.
        mListCell.beginPageRefresh();
    }

    private void setOnAddClickListener() {
        findViewById(R.id.tv_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeliveryAddressListActivity.this, DeliveryAddressOperationActivity.class);
                // Request code 12 is shared with editing. onActivityResult checks only the result
                // code, so both paths reload the same way.
                startActivityForResult(intent, 12);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, then pending requests are disposed so their callbacks no
        // longer reach this finished screen.
        super.onDestroy();
        // mDisposables holds every request's subscription, since each onSubscribe adds to it.
        mDisposables.dispose();
    }

    @Override
    protected void bindView() {
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_address_freetoolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
    }

    @Override
    public void onSelected(int position) {
        DeliveryAddressBean bean = mListCell.getItem(position);
        // Resends every field of the tapped address as it is; only the flag argument is set, from
        // true through ServerFiled.convertFlag.
        HttpHandler.create(AddressService.class).updateDeliveryAddress(LoginHelper.getToken(), bean.getUserId(), bean.getId(), ServerFiled.convertFlag(true),
                bean.getUserName(), bean.getZipCode(), bean.getAddress(), bean.getProvinceId(), bean.getCityId(),
                bean.getDistrictId(), bean.getMobile(), bean.getTown(), bean.getVill())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(new Function<BaseBean, ObservableSource<DeliveryAddressListBean>>() {
                    @Override
                    public ObservableSource<DeliveryAddressListBean> apply(BaseBean baseBean) throws Exception {
                        // A failed update is wrapped in a DeliveryAddressListBean with the same
                        // code and message, which keeps the stream's type and skips the reload.
                        // How TaskObserver handles that code decides which callback runs.
                        if (baseBean.getCode() != ExceptionConstant.CODE_SERVER_SUCCESS) {
                            DeliveryAddressListBean bean = new DeliveryAddressListBean();
                            bean.setCode(baseBean.getCode());
                            bean.setMessage(baseBean.getMessage());
                            return Observable.just(bean);
                        }
                        // Reached only on success, this refetches the full list for the logged-in
                        // user.
                        return HttpHandler.create(AddressService.class)
                                .getDeliveryAddressList(LoginHelper.getToken(), LoginHelper.getLoginBean().getId());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<DeliveryAddressListBean>() {
                    @Override
                    public void onSuccess(DeliveryAddressListBean result) {
                        showToast("更新成功");
                        // Replaces the cell's data with the refetched list.
                        mListCell.updateSource(result);
                        isUpdate = true;
                    }

                    @Override
                    public void onFailure(ExceptionBean failure) {
                        // statusCovert turns the failure into the message shown.
                        showToast(ExceptionConstant.statusCovert(DeliveryAddressListActivity.this, failure));
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposables.add(disposable);
                    }
                });
    }

    @Override
    public void onEditClick(int position) {
        Intent intent = new Intent(this, DeliveryAddressOperationActivity.class);
        // Passes the address id under the extra key addressId; the add button sends no id.
        intent.putExtra("addressId", mListCell.getItem(position).getId());
        startActivityForResult(intent, 12);
    }

    @Override
    public void onDeleteClick(int position) {
        DeliveryAddressBean bean = mListCell.getItem(position);
        // Deletes by user id and address id, then reloads the list the same way onSelected does.
        HttpHandler.create(AddressService.class)
                .deleteDeliveryAddress(LoginHelper.getToken(), bean.getUserId(), bean.getId())
                .subscribeOn(Schedulers.io())
                .concatMap(new Function<BaseBean, ObservableSource<DeliveryAddressListBean>>() {
                    @Override
                    public ObservableSource<DeliveryAddressListBean> apply(BaseBean baseBean) throws Exception {
                        if (baseBean.getCode() != ExceptionConstant.CODE_SERVER_SUCCESS) {
                            DeliveryAddressListBean bean = new DeliveryAddressListBean();
                            bean.setCode(baseBean.getCode());
                            bean.setMessage(baseBean.getMessage());
                            return Observable.just(bean);
                        }
                        return HttpHandler.create(AddressService.class)
                                .getDeliveryAddressList(LoginHelper.getToken(), LoginHelper.getLoginBean().getId());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<DeliveryAddressListBean>() {
                    @Override
                    public void onSuccess(DeliveryAddressListBean result) {
                        showToast("删除成功");
                        // The deleted row disappears because the whole list is replaced, not
                        // because a row is removed locally.
                        mListCell.updateSource(result);
                        isUpdate = true;
                    }

                    @Override
                    public void onFailure(ExceptionBean failure) {
                        showToast(ExceptionConstant.statusCovert(DeliveryAddressListActivity.this, failure));
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposables.add(disposable);
                    }
                });
    }

    @Override
    public void onSelectClick(int position) {
        //收获地址选中后页面返回
        DeliveryAddressBean address = mListCell.getItem(position);
        // Posted under the tag getAddress; the screen closes whether or not anything receives it.
        EventBus.getDefault().post(address, "getAddress");
        Logger.d(TAG,"address:"+address.toString());
        finish();
    }

    @Override
    public void onPageRefresh() {
        // Without a login the screen hands off to LoginActivity and returns early, since the
        // request below needs getLoginBean().getId().
        if (!LoginHelper.isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        HttpHandler.create(AddressService.class)
                .getDeliveryAddressList(LoginHelper.getToken(), LoginHelper.getLoginBean().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<DeliveryAddressListBean>() {
                    @Override
                    public void onSuccess(DeliveryAddressListBean result) {
                        mListCell.updateSource(result);
                    }

                    @Override
                    public void onFailure(ExceptionBean failure) {
                        // Tells the cell the load failed before the error toast is shown.
                        mListCell.notifyFailure();
                        showToast(ExceptionConstant.statusCovert(DeliveryAddressListActivity.this, failure));
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposables.add(disposable);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add and edit screens lead here, and any RESULT_OK return reloads the list
        // whatever the request code.
        if (resultCode == Constant.RESULT_OK) {
            // Performs the same reload as onPageRefresh, but without its login check.
            HttpHandler.create(AddressService.class)
                    .getDeliveryAddressList(LoginHelper.getToken(), LoginHelper.getLoginBean().getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TaskObserver<DeliveryAddressListBean>() {
                        @Override
                        public void onSuccess(DeliveryAddressListBean result) {
                            mListCell.updateSource(result);
                        }

                        @Override
                        public void onFailure(ExceptionBean failure) {
                            mListCell.notifyFailure();
                            showToast(ExceptionConstant.statusCovert(DeliveryAddressListActivity.this, failure));
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            mDisposables.add(disposable);
                        }
                    });
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_delivery_address_list;
    }
}
