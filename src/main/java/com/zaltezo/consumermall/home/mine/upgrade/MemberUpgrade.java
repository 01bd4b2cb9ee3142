/*
 * Lets the user view and submit a request to upgrade their account tier (agent, wholesaler or
 * member), along with a business-licence photo. On create it binds the views, registers for
 * region-picker events and loads the current application with MineService.getUpgrade. That
 * response fills the form, selects a tier and chooses between showing the stored image or the
 * picker grid, plus the review status. Region names and ids arrive through two EventBus
 * subscribers and are kept in deliveryAddressBean until submit. Submit checks the picture and text
 * fields, builds multipart bodies and posts them with addUpgrade; on success it posts
 * "onAddUpgrade" and closes the screen.
 */
package com.zaltezo.consumermall.home.mine.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalmemex.combineview.SimpleGridView;
import com.dalmemex.imagepicker.ImagePickerActivity;
import com.dalmemex.imagepicker.model.LocalMedia;
import com.dalmemex.permission.PermissionDispatcher;
import com.dalmemex.permission.PermissionObserver;
import com.dalmemex.imagepicker.ImagePickerHelper;
import com.zaltezo.common.util.TimeUtil;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.mine.address.AddressRegionListActivity;
import com.zaltezo.consumermall.home.mine.feedback.PictureListAdapter;
import com.zaltezo.consumermall.home.mine.order.evaluation.ExtBean;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.bean.DeliveryAddressBean;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumermall.model.remote.bean.UpgradeInfoBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.L;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MemberUpgrade extends GenericActivity {
    private FreeTitleBar fFreetitlebar;
    /**
     * Holds the subscription from whichever request started last, either the initial load or a
     * submit; onDestroy disposes only this one.
     */
    private Disposable mDisposable;
    private EditText tv_store_nmae;
    private EditText tv_people;
    private EditText tv_mobile;
    private EditText tv_address;
    private TextView tv_creat_data;
    private TextView tvOperateOne;
    private TextView tvOperateTwo;
    private TextView tv_is_dealer;
    private RadioGroup RadioGroup1;
    private TextView tv_location;
    private ImageView ivPicture;
    /**
     * Backs gv_picture; its path list is the only source of the uploaded files and is also what
     * limits picking to one image.
     */
    private PictureListAdapter pictureListAdapter;
    private SimpleGridView gv_picture;
    private LinearLayout linearsure;// 申请商家资料
    /**
     * Wraps ivPicture, the already-uploaded image; shown instead of linearsure when the server
     * returns an image URL.
     */
    private LinearLayout linearimg;
    /**
     * Review-status row; hidden in onViewCreated and shown only when the server reports an
     * is_dealer value of 1, 2 or 3.
     */
    private LinearLayout ll_is_dealer;
    /**
     * Collects the province, city and district ids, filled from the loaded application or from the
     * region picker, and read when submitting.
     */
    private DeliveryAddressBean deliveryAddressBean;
    private LinearLayout llEndData;
    /**
     * Holds the application returned by the initial load.
     */
    private UpgradeInfoBean mBean;


    /**
     * Receives the display text of the region chosen in AddressRegionListActivity; this text is
     * also what submit sends as location.
     */
    @Subscriber(tag = "getRegionName")
    private void getName(String name) {
        tv_location.setText(name);
    }

    /**
     * Maps the picked region chain by position: index 0 is the province, 1 the city and 2 the
     * district, and extra entries are ignored. A shorter list keeps the old values for the rest,
     * e.g. a two-entry list updates province and city but keeps any earlier district id.
     */
    @Subscriber(tag = "getSonRegionBeanList")
    private void getSonRegionBeanList(List<RegionListBean.SonRegionBean> sonRegionBeanList) {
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
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_member_upgrade;
    }


    @Override
    protected void bindView() {
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_upgrade_freetoolbar);
        tv_store_nmae = (EditText) findViewById(R.id.tv_store_nmae);
        tv_people = (EditText) findViewById(R.id.tv_people);
        tv_mobile = (EditText) findViewById(R.id.tv_mobile);
        tv_address = (EditText) findViewById(R.id.tv_address);
        tv_creat_data = (TextView) findViewById(R.id.tv_creat_data);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_is_dealer = (TextView) findViewById(R.id.tv_is_dealer);
        ivPicture = (ImageView) findViewById(R.id.gvPicture);
        gv_picture = (SimpleGridView) findViewById(R.id.gv_picture);
        linearsure = (LinearLayout) findViewById(R.id.linearsure);
        linearimg = (LinearLayout) findViewById(R.id.linearimg);
        ll_is_dealer = (LinearLayout) findViewById(R.id.ll_is_dealer);
        RadioGroup1 = (RadioGroup) findViewById(R.id.RadioGroup1);
        tvOperateOne = (TextView) findViewById(R.id.tv_operate_one);
        tvOperateTwo = (TextView) findViewById(R.id.tv_operate_two);
    }


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle("会员升级");
        // The region picker sends the chosen names and ids back through "getRegionName" and
        // "getSonRegionBeanList", so the subscribers below must be registered; undone in onDestroy.
        EventBus.getDefault().register(this);
        pictureListAdapter = new PictureListAdapter(this);
        gv_picture.setAdapter(pictureListAdapter);
        deliveryAddressBean = new DeliveryAddressBean();
        // The status row and the second action stay hidden until the load result decides what to
        // show.
        ll_is_dealer.setVisibility(View.GONE);
        tvOperateTwo.setVisibility(View.GONE);
        // pictureListAdapter and deliveryAddressBean are created above because the picture
        // listener and the load callback both use them.
        setOnPictureClickListener();
        OnContentData();
        setOnRegionClickListener();
        setOnSubmitClickListener();
    }


    /**
     * Fetches the existing upgrade application for the current token and fills the form. Each text
     * field is only set when the server value is non-null and non-empty, so blank server fields
     * leave the layout's defaults in place.
     */
    private void OnContentData() {
        HttpHandler.create(MineService.class)
                .getUpgrade(LoginHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<UpgradeInfoBean>() {


                    @Override
                    public void onSuccess(UpgradeInfoBean upgradeInfoBean) {
                        mBean = upgradeInfoBean;
                        //会员信息
                        if (upgradeInfoBean.getStore_nmae() != null && upgradeInfoBean.getStore_nmae().length() > 0) {
                            tv_store_nmae.setText(upgradeInfoBean.getStore_nmae());
                        }
                        // The location text and its three ids are copied together, so a submit
                        // without picking a region again sends the server's own ids.
                        if (upgradeInfoBean.getLocation() != null && upgradeInfoBean.getLocation().length() > 0) {
                            tv_location.setText(upgradeInfoBean.getLocation());
                            deliveryAddressBean.setProvinceId(upgradeInfoBean.getProvince());
                            deliveryAddressBean.setCityId(upgradeInfoBean.getCity());
                            deliveryAddressBean.setDistrictId(upgradeInfoBean.getDistrict());
                        }
                        if (upgradeInfoBean.getPeople() != null && upgradeInfoBean.getPeople().length() > 0) {
                            tv_people.setText(upgradeInfoBean.getPeople());
                        }
                        if (upgradeInfoBean.getMobile() != null && upgradeInfoBean.getMobile().length() > 0) {
                            tv_mobile.setText(upgradeInfoBean.getMobile());
                        }
                        if (upgradeInfoBean.getAddress() != null && upgradeInfoBean.getAddress().length() > 0) {
                            tv_address.setText(upgradeInfoBean.getAddress());
                        }
                        // The created date is shown as yyyy-MM-dd; with no server date the current
                        // day is shown instead, e.g. for a first application.
                        if (upgradeInfoBean.getCreated() != null && upgradeInfoBean.getCreated().length() > 0) {
                            tv_creat_data.setText(TimeUtil.formatDate(ServerFiled.covertTime(upgradeInfoBean.getCreated()), "yyyy-MM-dd"));
                        } else {
                            SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = new Date(System.currentTimeMillis());
                            tv_creat_data.setText(simpleDateformat.format(date));
                        }
                        // Server type 3 selects agent, 2 selects wholesaler and any other
                        // non-empty value selects member; a null or empty type leaves the radio
                        // group as the layout sets it.
                        if (upgradeInfoBean.getTypes() != null && upgradeInfoBean.getTypes().length() > 0) {
                            if (upgradeInfoBean.getTypes().toString().equals("3")) {
                                RadioButton rb_agent = (RadioButton) findViewById(R.id.agent);
                                rb_agent.setChecked(true);
                            } else if (upgradeInfoBean.getTypes().toString().equals("2")) {

                                RadioButton rb_wholesaler = (RadioButton) findViewById(R.id.wholesaler);
                                rb_wholesaler.setChecked(true);
                            } else {

                                RadioButton rb_member = (RadioButton) findViewById(R.id.member);
                                rb_member.setChecked(true);
                            }

                        }
                        // With an image URL the stored picture is shown and the picker area
                        // hidden; without one, the picker area is shown so a licence can be
                        // chosen.
                        if (upgradeInfoBean.getImg() != null && upgradeInfoBean.getImg().length() > 0) {
                            linearimg.setVisibility(View.VISIBLE);
                            linearsure.setVisibility(View.GONE);
                            GlideHelper.loadImage(MemberUpgrade.this, upgradeInfoBean.getImg(), ivPicture);
                        } else {
                            linearimg.setVisibility(View.GONE);
                            linearsure.setVisibility(View.VISIBLE);
                        }
                        // Review states: 3 (pending) shows the status and hides submit; 2
                        // (rejected) shows the server remarks, shows submit again and swaps back
                        // to the picker; 1 (approved) shows the granted grade and hides submit.
                        // Any other value leaves the row hidden.
                        if (upgradeInfoBean.getIs_dealer() != null && upgradeInfoBean.getIs_dealer().length() > 0) {
                            if (upgradeInfoBean.getIs_dealer().toString().equals("3")) {
                                //待审核
                                ll_is_dealer.setVisibility(View.VISIBLE);
                                //有是否审核字段赋值
                                tv_is_dealer.setText("待审核");
                                tvOperateOne.setVisibility(View.GONE);
                            }
                            if (upgradeInfoBean.getIs_dealer().toString().equals("2")) {
                                //提交未通过
                                ll_is_dealer.setVisibility(View.VISIBLE);
                                //有是否审核字段赋值
                                tv_is_dealer.setText("审核未通过，请重新提交材料！ " + "原因：" + upgradeInfoBean.getRemarks());
                                tvOperateOne.setVisibility(View.VISIBLE);
                                linearimg.setVisibility(View.GONE);
                                linearsure.setVisibility(View.VISIBLE);
                            }
                            if (upgradeInfoBean.getIs_dealer().toString().equals("1")) {
                                //审核通过
                                ll_is_dealer.setVisibility(View.VISIBLE);
                                // Grade 2 reads as wholesaler, 3 as agent and 4 as member; any
                                // other grade leaves tv_is_dealer with its layout text.
                                if (upgradeInfoBean.getGrade().toString().equals("2")) {
                                    tv_is_dealer.setText("审核通过,已成为批发商");
                                } else if (upgradeInfoBean.getGrade().toString().equals("3")) {
                                    tv_is_dealer.setText("审核通过,已成为代理商");
                                } else if(upgradeInfoBean.getGrade().toString().equals("4")) {
                                    tv_is_dealer.setText("审核通过,已成为会员用户");
                                }
                                tvOperateOne.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        // Turns the error into a readable message through ExceptionConstant and
                        // shows it.
                        showToast(ExceptionConstant.statusCovert(MemberUpgrade.this, exceptionBean));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDestroy can cancel the load if the screen closes first.
                        mDisposable = d;
                    }
                });

    }

    /**
     * Wires the submit action. On click it builds the upload parts, checks the inputs in order and
     * sends everything in one addUpgrade request, returning early with a toast at the first
     * missing input.
     */
    public void setOnSubmitClickListener() {


        tvOperateOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, RequestBody> picMap = new HashMap<>();
                List<String> pathList = pictureListAdapter.getPathList();
                // One ExtBean per file, with a fixed "jpg" extension and the file's byte length;
                // the list index matches the index in each part key.
                List<ExtBean> list = new ArrayList<>(pathList.size());
                for (int i = 0; i < pathList.size(); i++) {
                    File file = new File(pathList.get(i));
                    ExtBean extBean = new ExtBean();
                    extBean.setExt("jpg");
                    extBean.setSize(file.length());
                    list.add(extBean);
                    L.tD("POST FILE", "file " + file.getName());
                    L.tD("POST FILE", "header: img" + i + "\";filename=\"" + file.getName());
                    // Each part key is "img" plus the index and a trailing double-quote character,
                    // so the first file goes under img0". The body is always typed image/jpeg.
                    picMap.put("img" + i + "\"", RequestBody.create(MediaType.parse("image/jpeg"), file));
                }
                String jsonStr = new Gson().toJson(list);
                L.tD("POST FILE", jsonStr);

                // The picture is checked first, so an empty form asks for the licence before any
                // text field is looked at.
                if (picMap.size() < 1) {
                    ToastUtil.showToast(MemberUpgrade.this, "请上传营业执照！");
                    return;
                }

                // Type stays 1 when none of the three buttons is checked; agent sends 3,
                // wholesaler 2 and member 4.
                String type = "1";
                if (((RadioButton) findViewById(R.id.agent)).isChecked()) {
                    //代理商
                    type = "3";
                }
                if (((RadioButton) findViewById(R.id.wholesaler)).isChecked()) {
                    //批发商
                    type = "2";
                }
                if (((RadioButton) findViewById(R.id.member)).isChecked()) {
                    //会员
                    type = "4";
                }
                String storeName = tv_store_nmae.getText().toString().trim();
                if (storeName.isEmpty() || storeName.length() == 0) {
                    ToastUtil.showToast(MemberUpgrade.this, "请填写店铺名称！");
                    return;
                }
                // tv_location is only filled by the picker or by the load, so an empty value means
                // no region was ever chosen.
                String location = tv_location.getText().toString().trim();
                if (location.isEmpty() || location.length() == 0) {
                    ToastUtil.showToast(MemberUpgrade.this, "请选择所在省市区！");
                    return;
                }
                String people = tv_people.getText().toString().trim();
                if (people.isEmpty() || people.length() == 0) {
                    ToastUtil.showToast(MemberUpgrade.this, "请填写联系人名称！");
                    return;
                }
                // The detail address is neither trimmed nor checked, so an empty address is sent
                // as it is.
                String address = tv_address.getText().toString();
                // Sends the text fields, the region ids held in deliveryAddressBean, the ExtBean
                // JSON, the file parts and their count. Because the picker is limited to one
                // image, the count is normally 1.
                HttpHandler.create(MineService.class)
                        .addUpgrade(LoginHelper.getToken(),
                                storeName,
                                people,
                                address,
                                deliveryAddressBean.getProvinceId(),
                                deliveryAddressBean.getCityId(),
                                deliveryAddressBean.getDistrictId(),
                                location,
                                type,
                                jsonStr,
                                picMap,
                                picMap.size())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean baseBean) {
                                ToastUtil.showToast(MemberUpgrade.this, baseBean.getMessage());
                                // The server message is shown for any reply. Only a success code
                                // posts "onAddUpgrade" and closes the screen; otherwise the form
                                // stays open so it can be corrected.
                                if (baseBean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                    EventBus.getDefault().post("", "onAddUpgrade");
                                    MemberUpgrade.this.finish();
                                }
                            }

                            @Override
                            public void onFailure(ExceptionBean exceptionBean) {
                                ToastUtil.showToast(MemberUpgrade.this, ExceptionConstant.statusCovert(MemberUpgrade.this, exceptionBean));
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                // Replaces the load subscription, so onDestroy cancels this submit
                                // if it is still running.
                                mDisposable = d;
                            }
                        });
            }
        });
    }

    private void setOnRegionClickListener() {
        // Opens the region picker; its result comes back through the two EventBus subscribers, not
        // through onActivityResult.
        tv_location.setOnClickListener((v) -> {
            Intent intent = new Intent(MemberUpgrade.this, AddressRegionListActivity.class);
            startActivity(intent);
        });
    }

    private void setOnPictureClickListener() {
        pictureListAdapter.setOnPictureClickListener(new PictureListAdapter.OnPictureClickListener() {

            @Override
            public void onAddClick() {
                // Only one licence image is allowed. The add button does nothing once a path
                // exists, and the picker is asked for 1 - currentSize images, which is 1 when the
                // list is empty.
                if (pictureListAdapter.getPathList().size() < 1) {
                    PermissionDispatcher.with(MemberUpgrade.this)
                            .request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                            .subscribe(new PermissionObserver() {
                                @Override
                                public void onGranted() {
                                    int currentSize = pictureListAdapter.getPathList().size();
                                    Intent intent = new Intent(MemberUpgrade.this, ImagePickerActivity.class);
                                    intent.putExtra("maxNum", 1 - currentSize);
                                    intent.putExtra("showCamera", false);
                                    intent.putExtra("enablePreview", true);
                                    intent.putExtra("enableCrop", false);
                                    startActivityForResult(intent, 200);
                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onDenied(String[] permissions) {
                                }

                                @Override
                                public void onDeniedForever(String[] permissions) {
                                }
                            });
                }
            }

            @Override
            public void onPictureClick(int position) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 isn't checked; any OK result that carries data appends every returned
        // path, then refreshes the grid once. Submit later reads these paths.
        if (resultCode == ImagePickerHelper.RESULT_OK && data != null) {
            List<LocalMedia> imagePathList = (List<LocalMedia>) data.getSerializableExtra("imagePathList");
            for (int i = 0; i < imagePathList.size(); i++) {
                pictureListAdapter.addPath(imagePathList.get(i).getPath());
            }
            pictureListAdapter.notifySetChange();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only the stored, most recent subscription is disposed here.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
