/*
 * Creates a new delivery address or edits an existing one. The "addressId" intent extra picks the
 * mode: empty means create, otherwise the saved address is loaded and fills the form. Every choice
 * goes into one DeliveryAddressBean: region ids come from EventBus subscribers or from the
 * AreaPickerWindow callbacks, and the default flag comes from the switch. Pressing save validates
 * the form, copies the text fields into the bean, then sends a create or update request and
 * finishes with RESULT_OK on success. onDestroy disposes both stored subscriptions and unregisters
 * from EventBus.
 */
package com.zaltezo.consumermall.home.mine.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.AddressService;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.bean.DeliveryAddressBean;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.NetUtil;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.ViewUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.FreeToolBar;
import com.zaltezo.consumermall.view.dialog.AreaPickerWindow;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DeliveryAddressOperationActivity extends GenericActivity {
    private EditText etName;
    private EditText etPhone;
    private TextView tvRegion;
    private EditText etAddressDetail;
    private FreeTitleBar fFreetitlebar;
    private AreaPickerWindow mAreaPickerWindow;
    /**
     * Null or empty selects create mode; any other value is sent to the detail request and makes
     * save call update.
     */
    private String addressId;
    /**
     * Shared target of the region subscribers, picker callbacks, switch listener and save. In edit
     * mode the loaded detail replaces this object, so region or switch changes made before that
     * response arrives are dropped.
     */
    private DeliveryAddressBean deliveryAddressBean;
    /**
     * Holds the most recent detail, create or update subscription. The region fetch keeps its own
     * field, mRegionDisposable.
     */
    private Disposable mDisposable;
    private Disposable mRegionDisposable;
    private Switch mSwitch;

    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        super.onCreateViewBefore(savedInstanceState);
 /* *
  * 通过id判断是新建还是编辑
  *  */
        addressId = getIntent().getStringExtra("addressId");
        // Starts with an empty bean so region and switch callbacks have a target before, or
        // without, any detail load.
        deliveryAddressBean = new DeliveryAddressBean();
        // Paired with the unregister in onDestroy, so the two Subscriber methods receive events
        // only while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Subscriber(tag = "getRegionName")
    private void getName(String regionName) {
        tvRegion.setText(regionName);
    }

    /**
     * Index in the list is the region level: 0 province, 1 city, 2 district, 3 town, 4 village. A
     * 3-element list sets only province, city and district and clears town and village; entries
     * after index 4 are ignored.
     */
    @Subscriber(tag = "getSonRegionBeanList")
    private void getSonRegionBeanList(List<RegionListBean.SonRegionBean> sonRegionBeanList) {
        // Town and village are cleared so that a shorter list does not keep deeper levels from an
        // earlier choice. Province, city and district are not cleared, so a list with fewer than
        // three entries leaves the earlier values for the missing levels.
        deliveryAddressBean.setTown(null);
        deliveryAddressBean.setVill(null);
        for (int i = 0; i < sonRegionBeanList.size(); i++) {
            if (i == 0) {
                deliveryAddressBean.setProvinceId(sonRegionBeanList.get(i).getId());
            }
            if (i == 1) {
                deliveryAddressBean.setCityId(sonRegionBeanList.get(i).getId());
            }
            if (i == 2) {
                deliveryAddressBean.setDistrictId(sonRegionBeanList.get(i).getId());
            }
            if (i == 3) {
                deliveryAddressBean.setTown(sonRegionBeanList.get(i).getId());
            }
            if (i == 4) {
                deliveryAddressBean.setVill(sonRegionBeanList.get(i).getId());
            }
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.add_address);
        fFreetitlebar.setBackgroundResource(R.color.white);
        fFreetitlebar.setCompleteVisible();
        fFreetitlebar.setTitleComplete("保存");
        // The region list is cached under the RegionListBean class's simple name. A cached copy
        // builds the picker at once; otherwise it is fetched, cached and then used. If the fetch
        // fails, only a toast appears and mAreaPickerWindow stays null.
        if (NetUtil.read(this, RegionListBean.class.getSimpleName()) != null) {
            initAreaWindow((RegionListBean) NetUtil.read
                    (this, RegionListBean.class.getSimpleName()));
        } else {
            HttpHandler.create(GoodsService.class).getRegions().subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskObserver<RegionListBean>() {
                @Override
                public void onSuccess(RegionListBean data) {
                    // Writes the fetched list to the cache before use, so later openings of this
                    // screen skip the request.
                    NetUtil.write(DeliveryAddressOperationActivity.this, data);
                    initAreaWindow(data);
                }

                @Override
                public void onFailure(ExceptionBean exception) {
                    showToast(ExceptionConstant.statusCovert(DeliveryAddressOperationActivity.this, exception));
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    mRegionDisposable = disposable;
                }
            });
        }
        // Writes the flag into the bean as soon as the switch changes. The detail load's
        // setChecked also fires this listener when it changes the state, writing the converted
        // flag back into the freshly loaded bean.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                deliveryAddressBean.setFlag(ServerFiled.convertFlag(isChecked));
            }
        });
        setOnCompleteClickListener();
        setOnRegionClickListener();
    }

    @Override
    protected void onCreateViewCompleted() {
        super.onCreateViewCompleted();
        // Only edit mode loads the saved address, using the stored token, the logged-in user's id
        // and addressId.
        if (!TextUtils.isEmpty(addressId)) {
            HttpHandler.create(AddressService.class).getDeliveryAddressDetail(LoginHelper.getToken(),
                    LoginHelper.getLoginBean().getId(), addressId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskObserver<DeliveryAddressListBean>() {
                @Override
                public void onSuccess(DeliveryAddressListBean data) {
                    // Only the first entry of the list is used. An empty list leaves the form
                    // blank and keeps the empty bean, so save would still send an update for
                    // addressId with that bean's id and userId.
                    if (data != null && data.getList().size() != 0) {
                        // Replacing the bean carries the server's id and userId, which the update
                        // request sends back.
                        deliveryAddressBean = data.getList().get(0);
                        etName.setText(NullableUtil.string(deliveryAddressBean.getUserName()));
                        ViewUtil.setSelectionEnd(etName);
                        // 设置焦点到末尾
                        etPhone.setText(NullableUtil.string(deliveryAddressBean.getMobile()));
                        // Filling the region text matters, because isValidity checks this text
                        // rather than the region ids.
                        tvRegion.setText(NullableUtil.string(deliveryAddressBean.getLocation()));
                        etAddressDetail.setText(NullableUtil.string(deliveryAddressBean.getAddress()));
                        mSwitch.setChecked(ServerFiled.convertBoolean(deliveryAddressBean.getFlag()));
                    }

                }

                @Override
                public void onFailure(ExceptionBean exception) {
                    showToast(ExceptionConstant.statusCovert(DeliveryAddressOperationActivity.this, exception));
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    mDisposable = disposable;
                }
            });
        }

    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_delivery_address_operation;
    }


    /**
     * The picker's callbacks set only province, city and district ids and show their names joined
     * with no separator; town and village in the bean are left untouched.
     */
    private void initAreaWindow(RegionListBean regionListBean) {
        mAreaPickerWindow = new AreaPickerWindow(this, regionListBean);
        mAreaPickerWindow.setOnCompleteListener(new AreaPickerWindow.OnCompleteListener() {
            @Override
            public void onCompleteID(String provinceId, String cityId, String districtId) {
                deliveryAddressBean.setProvinceId(provinceId);
                deliveryAddressBean.setCityId(cityId);
                deliveryAddressBean.setDistrictId(districtId);
            }

            @Override
            public void onCompleteName(String provinceName, String cityName, String districtName) {
                tvRegion.setText(provinceName + cityName + districtName);
            }
        });
    }

    private void setOnRegionClickListener() {
        // Opens AddressRegionListActivity with a plain startActivity, so no result is read back
        // here. In the code shown, the region changes only through the EventBus subscribers and
        // the picker callbacks.
        tvRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeliveryAddressOperationActivity.this, AddressRegionListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Save runs in four steps: validation, copying the text fields into the bean, then update when
     * addressId is set or create otherwise. Either request finishes the screen on success.
     */
    private void setOnCompleteClickListener() {
        fFreetitlebar.setOnMoreClickListener(new FreeToolBar.OnMoreClickListener() {
            @Override
            public void onMore() {
                if (isValidity()) {
                    // Text fields are copied only after validation passes. Region ids and flag are
                    // already in the bean from earlier callbacks.
                    deliveryAddressBean.setMobile(etPhone.getText().toString());
                    deliveryAddressBean.setUserName(etName.getText().toString());
                    deliveryAddressBean.setAddress(etAddressDetail.getText().toString());
                    if (!TextUtils.isEmpty(addressId)) {
                        // Update identifies the record by the loaded bean's userId and id; create
                        // instead sends the logged-in user's id and no address id.
                        HttpHandler.create(AddressService.class).
                                updateDeliveryAddress(LoginHelper.getToken(),
                                        deliveryAddressBean.getUserId(),
                                        deliveryAddressBean.getId(),
                                        deliveryAddressBean.getFlag(),
                                        deliveryAddressBean.getUserName(),
                                        deliveryAddressBean.getZipCode(),
                                        deliveryAddressBean.getAddress(),
                                        deliveryAddressBean.getProvinceId(),
                                        deliveryAddressBean.getCityId(),
                                        deliveryAddressBean.getDistrictId(),
                                        deliveryAddressBean.getMobile(),
                                        deliveryAddressBean.getTown(),
                                        deliveryAddressBean.getVill())
                                .subscribeOn(Schedulers.io()).
                                observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new TaskObserver<BaseBean>() {
                                    @Override
                                    public void onSuccess(BaseBean data) {
                                        // Shows the server's message, then sets RESULT_OK so the
                                        // starting screen can tell that the address was saved.
                                        showToast(data.getMessage());
                                        setResult(Constant.RESULT_OK);
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(ExceptionBean exception) {
                                        // On failure the screen stays open with its input intact,
                                        // so the user can press save again.
                                        showToast(ExceptionConstant.statusCovert(
                                                DeliveryAddressOperationActivity.this,
                                                exception));
                                    }

                                    @Override
                                    public void onSubscribe(Disposable disposable) {
                                        // Each request except the region fetch stores its
                                        // subscription in the same field, which onDestroy disposes.
                                        mDisposable = disposable;
                                    }
                                });

                    } else {
                        HttpHandler.create(AddressService.class).createDeliveryAddress(LoginHelper.getToken(),
                                LoginHelper.getLoginBean().getId(),
                                deliveryAddressBean.getFlag(),
                                deliveryAddressBean.getUserName(),
                                deliveryAddressBean.getZipCode(),
                                deliveryAddressBean.getAddress(),
                                deliveryAddressBean.getProvinceId(),
                                deliveryAddressBean.getCityId(),
                                deliveryAddressBean.getDistrictId(),
                                deliveryAddressBean.getMobile(),
                                deliveryAddressBean.getTown(),
                                deliveryAddressBean.getVill()).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new
                                                                                             TaskObserver<BaseBean>() {
                                                                                                 @Override
                                                                                                 public void onSuccess(BaseBean data) {
                                                                                                     showToast(data.getMessage());
                                                                                                     setResult(Constant.RESULT_OK);
                                                                                                     finish();
                                                                                                 }

                                                                                                 @Override
                                                                                                 public void onFailure(ExceptionBean exception) {
                                                                                                     showToast(ExceptionConstant.statusCovert(DeliveryAddressOperationActivity.this, exception));
                                                                                                 }

                                                                                                 @Override
                                                                                                 public void onSubscribe(Disposable disposable) {
                                                                                                     mDisposable = disposable;
                                                                                                 }
                                                                                             });
                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes both the latest request and the region fetch, so their callbacks cannot touch
        // views after the activity is destroyed.
        DisposableUtil.dispose(mDisposable);
        DisposableUtil.dispose(mRegionDisposable);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Checks name, phone, region text and detail address in that order and stops at the first
     * empty one, showing its message. Only emptiness is tested, not the content or format of any
     * field.
     */
    private boolean isValidity() {
        if (TextUtils.isEmpty(etName.getText().toString())) {
            showToast(R.string.msg_delivery_person_not_empty);
            return false;
        } else if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showToast(R.string.msg_contact_phone_not_empty);
            return false;
        } else if (TextUtils.isEmpty(tvRegion.getText().toString())) {
            showToast(R.string.msg_region_not_empty);
            return false;
        } else if (TextUtils.isEmpty(etAddressDetail.getText().toString())) {
            showToast(R.string.msg_delivery_address_detail_not_empty);
            return false;
        }
        return true;
    }

    @Override
    protected void bindView() {
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        tvRegion = findViewById(R.id.tv_region);
        etAddressDetail = findViewById(R.id.et_address_detail);
        fFreetitlebar = findViewById(R.id.fb_add_fbreetoolbar);
        mSwitch = findViewById(R.id.mSwitch);
    }
}
