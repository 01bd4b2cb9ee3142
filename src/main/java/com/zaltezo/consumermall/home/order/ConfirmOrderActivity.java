/*
 * Order confirmation screen that picks a delivery address, loads the order summary for it, checks
 * that the sellers deliver there, and submits the order. onViewCreated wires the buttons and calls
 * initAddress, which chooses an address from the user's list and then calls initConfirmOrder. That
 * method resolves an address id and calls getOrderData, which builds the adapter, shows the totals
 * and finally calls checkIsSendLocal to set isSend. A "getAddress" event replaces the address and
 * runs the same chain again. Commit needs an address and a nonzero isSend, and a successful submit
 * opens OrderPayActivity. Every request's subscription goes into one CompositeDisposable, which is
 * disposed in onDestroy.
 */
package com.zaltezo.consumermall.home.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.mine.address.DeliveryAddressListActivity;
import com.zaltezo.consumermall.home.mine.address.DeliveryAddressListBean;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.AddressService;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.model.remote.bean.CheckIsSendLocalBean;
import com.zaltezo.consumermall.model.remote.bean.ConfirmOrderBean;
import com.zaltezo.consumermall.model.remote.bean.DeliveryAddressBean;
import com.zaltezo.consumermall.model.remote.bean.OrderSuccessBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.util.MathUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * ConfirmOrderActivity
 * 作用：订单确认页
 */
public class ConfirmOrderActivity extends GenericActivity {
    /**
     * Tag passed to Logger.d for the address and flag debug lines.
     */
    private static final String TAG = "ConfirmOrderActivity";
    private FreeTitleBar mToolbar;
    private RecyclerView mRecyclerView;
    private ConfirmOrderAdapter confirmOrderAdapter;
    private RelativeLayout container_bottom;
    private TextView tv_total_money;
    private TextView action_commit;
    private TextView tv_quantity;
    private TextView tv_contacts,tv_phone,tv_contacts_address;
    private RelativeLayout rl_address;
    /**
     * Each request's onSubscribe overwrites this with its own subscription, so it only ever holds
     * the latest one.
     */
    private Disposable mDisposable;
    /**
     * All subscriptions collect here so that one dispose call in onDestroy stops any pending
     * callbacks from touching views after the activity is gone.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Holds the latest reply from the confirm call, replaced on each reload.
     */
    private ConfirmOrderBean confirmOrderBean;
    /**
     * A value of 0 means not deliverable. It is reset to 0 when the address changes or the check
     * fails; only a checkIsSendLocal reply sets it nonzero.
     */
    private int isSend = 0;
    /**
     * The chosen address. It stays null until initAddress finds a match or a getAddress event
     * arrives, and commit redirects to the address list while it is null.
     */
    private DeliveryAddressBean deliveryAddressBean;
    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        super.onCreateViewBefore(savedInstanceState);
        // Registers this instance under its class name with the handler returned by
        // getActivityManagerHandler.
        getActivityManagerHandler().put(ConfirmOrderActivity.class.getName(), this);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected void onDestroy() {
        // Disposing before super drops in-flight network callbacks before the views are torn down.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void bindView() {
        mToolbar = findViewById(R.id.mToolbar);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        container_bottom = findViewById(R.id.container_bottom);
        tv_total_money = findViewById(R.id.tv_total_money);
        tv_quantity = findViewById(R.id.tv_quantity);
        action_commit = findViewById(R.id.action_commit);
        tv_contacts = findViewById(R.id.tv_contacts);
        tv_phone = findViewById(R.id.tv_phone);
        tv_contacts_address = findViewById(R.id.tv_contacts_address);
        rl_address = findViewById(R.id.rl_address);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The bottom bar stays hidden until the confirm call returns data, and the address row
        // stays hidden until an address is chosen.
        container_bottom.setVisibility(View.INVISIBLE);
        rl_address.setVisibility(View.GONE);
        mToolbar.setTitle("确认订单");
        // Registration lets the getAddress subscriber receive addresses picked on the address list
        // screen.
        EventBus.getDefault().register(this);
        action_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!action_commit.isEnabled()){
                    ToastUtil.showToast(ConfirmOrderActivity.this,"正在提交订单");
                    return;
                }
                // With no address, the list screen opens, and the chosen address comes back
                // through the getAddress event.
                if (deliveryAddressBean==null){
                    Intent intent = new Intent(ConfirmOrderActivity.this, DeliveryAddressListActivity.class);
                    startActivity(intent);
                    ToastUtil.showToast(ConfirmOrderActivity.this,"请先选择收货地址");
                    return;
                }
                // isSend stays 0 until the deliverability reply arrives, so a tap before that
                // reply also stops here.
                if (isSend==0){
                    ToastUtil.showToast(ConfirmOrderActivity.this,"不在配送范围内");
                    return;
                }
                // A missing type extra becomes an empty string, the same default initConfirmOrder
                // uses, so confirm and submit send the same value.
                String type = getIntent().getStringExtra("type");
                if (type==null){
                    type = "";
                }
                // Disabling before the request blocks a second tap from starting a duplicate
                // order, and both callbacks re-enable the button.
                action_commit.setEnabled(false);
                // confirmOrderAdapter is set here, because isSend can only turn nonzero in
                // checkIsSendLocal, which getOrderData calls after building the adapter.
                HttpHandler.create(OrderService.class).submitOrder(LoginHelper.getToken(),deliveryAddressBean.getId(),
                        confirmOrderAdapter.getExtInfo(),type)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<OrderSuccessBean>() {
                            @Override
                            public void onSuccess(OrderSuccessBean orderSuccessBean) {
                                // The button is re-enabled before the code check, so after any
                                // non-200 reply the user stays on this page with a message.
                                action_commit.setEnabled(true);
                                if (orderSuccessBean.getCode()==ExceptionConstant.CODE_SERVER_SUCCESS){
                                    Intent intent = new Intent(ConfirmOrderActivity.this, OrderPayActivity.class);
                                    // The order number is passed on, and finish() removes this
                                    // page so going back from payment does not return to an
                                    // already submitted order.
                                    intent.putExtra("order_sn",orderSuccessBean.getOrder_sn());
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtil.showToast(ConfirmOrderActivity.this,"提交订单失败");
                                }
                            }
                            @Override
                            public void onFailure(ExceptionBean exceptionBean) {
                                // A failed request also re-enables the button so the user can
                                // retry.
                                ToastUtil.showToast(ConfirmOrderActivity.this,exceptionBean.getMessage());
                                action_commit.setEnabled(true);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable = d;
                                mCompositeDisposable.add(d);
                            }
                        });
            }
        });
        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this, DeliveryAddressListActivity.class);
                startActivity(intent);
            }
        });
        // Starts the chain: address list, then order data, then the deliverability check.
        initAddress();
    }
    /**
     * Handles addresses posted with the "getAddress" tag. It fills the same fields as initAddress
     * and resets isSend to 0, because the old check was for the previous address. The reload it
     * triggers runs the check again for the new address.
     */
    @Subscriber(tag = "getAddress")
    private void getAddress(DeliveryAddressBean deliveryAddressBean){
        Logger.d(TAG,"address:"+deliveryAddressBean.toString());
        tv_contacts.setText(deliveryAddressBean.getUserName());
        tv_phone.setText(deliveryAddressBean.getMobile());
        String provinceName = deliveryAddressBean.getProvinceName();
        String cityName = deliveryAddressBean.getCityName();
        String districtName = deliveryAddressBean.getDistrictName();
        String town_name = deliveryAddressBean.getTown_name();
        String vill_name = deliveryAddressBean.getVill_name();
        String address = deliveryAddressBean.getAddress();
        tv_contacts_address.setText(provinceName+cityName+districtName+town_name+vill_name+address);
        rl_address.setVisibility(View.VISIBLE);
        isSend = 0;
        this.deliveryAddressBean = deliveryAddressBean;
        initConfirmOrder();
    }
    /**
     * With a null address nothing is requested, and isSend keeps its current value.
     */
    private void checkIsSendLocal(DeliveryAddressBean b){
        if (b!=null){
            // Reads seller ids from the adapter, so it must run after getOrderData has built it,
            // and sends the address's region ids.
            HttpHandler.create(GoodsService.class).checkIsSendLocal(confirmOrderAdapter.getSellerIdStr(),b.getProvinceId(),b.getCityId(),b.getDistrictId(),b.getTown(),b.getVill())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TaskObserver<CheckIsSendLocalBean>() {
                        @Override
                        public void onSuccess(CheckIsSendLocalBean response) {
                            // Commit treats any nonzero value as deliverable.
                            isSend = response.getIsSend();
                            if (response.getIsSend() == 0){
                                ToastUtil.showToast(ConfirmOrderActivity.this,"不在配送范围");
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                            mCompositeDisposable.add(d);
                        }
                        @Override
                        public void onFailure(ExceptionBean exceptionBean) {
                            // A failed check forces 0 so commit stays blocked.
                            isSend = 0;
                            ToastUtil.showToast(ConfirmOrderActivity.this,exceptionBean.getMessage());
                        }
                    });
        }
    }
    private void initAddress(){
        HttpHandler.create(AddressService.class).getDeliveryAddressList(LoginHelper.getToken(), LoginHelper.getLoginBean().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskObserver<DeliveryAddressListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(DeliveryAddressListBean bean) {
                // The optional address_id extra names a preferred address.
                String order_address_id = getIntent().getStringExtra("address_id");
                Logger.d(TAG,"address_id:"+order_address_id);
                // The first loop only tests whether that id is in the list. Example: ids "5" and
                // "8" with flag 1 on "8". The extra "5" picks "5"; the extra "9" is not found, so
                // "8" is picked by flag.
                boolean hasId = false;
                if (order_address_id!=null){
                    for (int j = 0; j < bean.getList().size(); j++) {
                        if (order_address_id.equals(bean.getList().get(j).getId())){
                            hasId = true;
                            break;
                        }
                    }
                }
                // If nothing matches, deliveryAddressBean keeps its previous value (null on first
                // load) and the address row stays hidden.
                for (int i = 0; i < bean.getList().size(); i++) {
                    DeliveryAddressBean b = bean.getList().get(i);
                    Logger.d(TAG,"flag:"+b.getFlag());
                    // The requested id wins when it is in the list; otherwise the first entry
                    // with flag 1 is chosen.
                    if (hasId ? b.getId().equals(order_address_id) : b.getFlag()==1){
                        tv_contacts.setText(b.getUserName());
                        tv_phone.setText(b.getMobile());
                        String provinceName = b.getProvinceName();
                        String cityName = b.getCityName();
                        String districtName = b.getDistrictName();
                        String town_name = b.getTown_name();
                        String vill_name = b.getVill_name();
                        String address = b.getAddress();
                        tv_contacts_address.setText(provinceName+cityName+districtName+town_name+vill_name+address);
                        rl_address.setVisibility(View.VISIBLE);
                        deliveryAddressBean = b;
                        break;
                    }
                }
                // This runs even when no address matched, and initConfirmOrder then decides
                // whether to load or redirect.
                initConfirmOrder();
            }

            @Override
            public void onFailure(ExceptionBean exceptionBean) {
                ToastUtil.showToast(ConfirmOrderActivity.this,exceptionBean.getMessage());
            }
        });
    }
    /**
     * An address already chosen overrides the address_id extra. If neither exists, the user is
     * sent to the address list instead of loading. Example: the extra "5" with no chosen address
     * loads the order with "5", but checkIsSendLocal then gets null, so isSend stays 0.
     */
    private void initConfirmOrder(){
        String type = getIntent().getStringExtra("type");
        if (type==null){
            type = "";
        }
        String address_id = null;
        if (getIntent().getStringExtra("address_id")!=null){
            address_id = getIntent().getStringExtra("address_id");
        }
        if (deliveryAddressBean!=null){
            address_id = deliveryAddressBean.getId();
        }
        if (address_id==null){
            Intent intent = new Intent(ConfirmOrderActivity.this, DeliveryAddressListActivity.class);
            startActivity(intent);
            ToastUtil.showToast(ConfirmOrderActivity.this,"请先选择地址或者新增地址");
        }else {
            getOrderData(type,address_id);
        }
    }
    private void getOrderData(String type,String address_id){
        // Loads the order summary for the given type and address id.
        HttpHandler.create(OrderService.class).confirm(LoginHelper.getToken(), type,address_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<ConfirmOrderBean>() {
                    @Override
                    public void onSuccess(ConfirmOrderBean response) {
                        container_bottom.setVisibility(View.VISIBLE);
                        confirmOrderBean = response;
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ConfirmOrderActivity.this);
                        // Each success builds a new adapter from the reply, replacing the previous
                        // one and its state.
                        confirmOrderAdapter = new ConfirmOrderAdapter(ConfirmOrderActivity.this,response,linearLayoutManager);
                        mRecyclerView.setAdapter(confirmOrderAdapter);
                        mRecyclerView.setLayoutManager(linearLayoutManager);
                        // Later amount changes reported by the adapter overwrite the initial total
                        // shown below.
                        confirmOrderAdapter.setOnAmountChangeListener(new ConfirmOrderAdapter.OnAmountChangeListener() {
                            @Override
                            public void onAmount(double amount) {
                                tv_total_money.setText("¥"+amount);
                            }
                        });
                        // The initial total is the goods amount plus freight, for example 100.0 +
                        // 8.0 = 108.0, passed to MathUtil.formatMoney as the string "108.0".
                        double d = response.getTotal_amount()+response.getFreight_total();
                        tv_total_money.setText("¥"+ MathUtil.formatMoney(d+""));
                        // Shows the number of distinct goods and the total item count from the
                        // reply.
                        tv_quantity.setText(String.format("已选%d种商品 共%d件",response.getGoods_type(),response.getGoods_total()));
                        // Runs last because it reads seller ids from the adapter created above.
                        checkIsSendLocal(deliveryAddressBean);
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        // On a first load that fails, the bottom bar stays hidden, so commit
                        // cannot be reached.
                        ToastUtil.showToast(ConfirmOrderActivity.this,"网络加载失败");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        mCompositeDisposable.add(d);
                    }
                });
    }
}
