/*
 * Shows one partial shipment of an order and lets the buyer confirm it by uploading a single
 * receipt picture. The intent's id and order_sn extras drive a detail request. The reply fills a
 * grid of item names and quantities and the header fields, and its client status picks between
 * showing the uploaded image and showing the upload area with the confirm button. The picture
 * adapter collects the picked path through the image picker and onActivityResult. The confirm
 * button turns the collected paths into multipart bodies plus a JSON size list for the
 * addPartialDetail request, and success posts an onAddPartial event and closes the screen.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2.partialDelivery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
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
import com.zaltezo.consumermall.home.mine.feedback.PictureListAdapter;
import com.zaltezo.consumermall.home.mine.order.evaluation.ExtBean;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.bean.PartialDeliveryDetailBean;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.simple.eventbus.EventBus;

/**
 * 分批发货详情
 */
public class PartialDeliveryActivity extends GenericActivity {

    private LinearLayout llEndData;
    private LinearLayout llFootMenu;
    private TextView tvOperateOne;
    private TextView tvOperateTwo;
    private FreeTitleBar fFreetitlebar;
    private TextView tv_head;
    private TextView tv_head2;
    /**
     * Holds the most recent detail reply.
     */
    private PartialDeliveryDetailBean mBean;
    /**
     * Holds whichever request subscribed last, either the detail load or the submit.
     */
    private Disposable mDisposable;
    /**
     * Collects the chosen picture paths. Both the add-picture flow and the submit read its path
     * list.
     */
    private PictureListAdapter pictureListAdapter;
    private TextView tv_order_sn;
    private TextView tv_postscript;
    private TextView tv_invoice_no;
    private TextView tv_created;
    private GridView gv_data;
    private ImageView ivPicture;
    private LinearLayout linearsure;
    private LinearLayout linearimg;
    private SimpleGridView gv_picture;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.member_review);
        tvOperateOne.setText("确认收货");
        tvOperateTwo.setText("返回");
        tvOperateTwo.setVisibility(View.GONE);
        OnContentData();
        pictureListAdapter = new PictureListAdapter(this);
        gv_picture.setAdapter(pictureListAdapter);
        setOnPictureClickListener();
        setOnSubmitClickListener();

    }

    /**
     * getStringExtra gives null for a missing extra, and both values go into the request
     * unchecked.
     */
    private void OnContentData() {
        String id = getIntent().getStringExtra("id");
        String order_sn = getIntent().getStringExtra("order_sn");
        HttpHandler.create(MineService.class)
                .getPartialInfo(LoginHelper.getToken(), id, order_sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<PartialDeliveryDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onSuccess(PartialDeliveryDetailBean bean) {
                        mBean = bean;
                        //设置GridView视图
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        Map<String, Object> map = new HashMap<String, Object>();
                        List<PartialDeliveryDetailBean.PartialBean> data = bean.getData();
                        for (int i = 0; i < data.size(); i++) {
                            // Each row needs its own map. The list holds references, so reusing
                            // one map would make every row show the last item.
                            map = new HashMap<String, Object>();
                            map.put("name",data.get(i).getName());
                            map.put("quantity", data.get(i).getQuantity());
                            list.add(map);
                        }
                        // The keys name and quantity map in order onto tv_name and tv_quantity in
                        // item_part_delivery.
                        SimpleAdapter adapter = new SimpleAdapter(PartialDeliveryActivity.this, list, R.layout.item_part_delivery,
                                new String[] {"name","quantity"}, new int[] {R.id.tv_name,
                                R.id.tv_quantity });
                        gv_data.setAdapter(adapter);
                        // Leaves 1 pixel gaps between cells in both directions.
                        gv_data.setVerticalSpacing(1);
                        gv_data.setHorizontalSpacing(1);
                        // The grid adapter is set before this check, so an empty reply still shows
                        // an empty grid. The header fields below are then left untouched.
                        if (data == null || data.isEmpty()) {
                            return;
                        }
                        // The header shows only the first entry's order serial, postscript,
                        // invoice number and creation time.
                        tv_order_sn.setText(data.get(0).getOrder_sn());
                        tv_postscript.setText(data.get(0).getpostscript());
                        tv_invoice_no.setText(data.get(0).getInvoice_no());
                        // The server time passes through ServerFiled.covertTime and is then
                        // formatted as year-month-day hour:minute:second.
                        tv_created.setText(TimeUtil.formatDate(ServerFiled.covertTime(data.get(0).getCreated()),"yyyy-MM-dd HH:mm:ss"));
                        // For client status 1, the layout switches to linearimg, loads the image
                        // from getImages_url and hides the confirm button, so this screen offers
                        // no upload. Any other value shows linearsure and keeps the button.
                        if(data.get(0).getClient_status().toString().equals("1")){
                            linearimg.setVisibility(View.VISIBLE);
                            linearsure.setVisibility(View.GONE);
                            GlideHelper.loadImage(PartialDeliveryActivity.this, data.get(0).getImages_url(), ivPicture);
                            tvOperateOne.setVisibility(View.GONE);
                        }else{
                            linearimg.setVisibility(View.GONE);
                            linearsure.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                        // Failures are turned into readable text by statusCovert.
                        showToast(ExceptionConstant.statusCovert(PartialDeliveryActivity.this,
                                bean));
                    }
                });
    }

    /**
     * Builds the upload when confirm is tapped. The invoice number and order serial are read back
     * from the text views, so they carry whatever the detail reply put there.
     */
    public void setOnSubmitClickListener() {

        tvOperateOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,RequestBody> requestBodyMap = new HashMap<>();
                List<String> pathList = pictureListAdapter.getPathList();
                // There is one ExtBean per picked file. For example, one 204800-byte picture gives
                // a single entry with ext jpg and size 204800, which goes out as JSON next to the
                // files.
                List<ExtBean> extBeans = new ArrayList<>(pathList.size());
                for (int i = 0; i < pathList.size(); i++) {
                    File file = new File(pathList.get(i));
                    ExtBean bean = new ExtBean();
                    bean.setExt("jpg");
                    // File.length returns 0 for a path that no longer exists, rather than failing.
                    bean.setSize(file.length());
                    extBeans.add(bean);
                    L.tD("POST FILE", "file " + file.getName());
                    L.tD("POST FILE", "header: img" + i + "\";filename=\"" + file.getName());
                    // Every file is labelled image/jpeg, whatever its real format.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                    // Each key is img, then the index, then a double quote, so the first picture's
                    // key is img0 followed by a quote. The log line above prints the header
                    // fragment built from the same index and file name.
                    requestBodyMap.put("img"+i+"\"" , requestBody);
                }
                L.tD("POST FILE", new Gson().toJson(extBeans));
                // Nothing is sent without at least one picture. An empty path list simply leaves
                // the map empty and brings up this prompt.
                if (requestBodyMap.size() < 1) {
                    ToastUtil.showToast(PartialDeliveryActivity.this, "请上传确认收货回执单！");
                    return;
                }
                HttpHandler.create(MineService.class)
                        .addPartialDetail(LoginHelper.getToken(),
                        tv_invoice_no.getText().toString(),
                        tv_order_sn.getText().toString(), new Gson().toJson(extBeans), requestBodyMap,requestBodyMap.size())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<BaseBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable = d;
                            }

                            @Override
                            public void onSuccess(BaseBean bean) {
                                ToastUtil.showToast(PartialDeliveryActivity.this, bean.getMessage());
                                // Only the success code notifies onAddPartial listeners and closes
                                // the screen. Other codes show the message and leave the screen
                                // open for another try.
                                if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                    EventBus.getDefault().post("", "onAddPartial");
                                    finish();
                                }
                            }
                            @Override
                            public void onFailure(ExceptionBean bean) {
                                ToastUtil.showToast(PartialDeliveryActivity.this,
                                        ExceptionConstant.statusCovert(PartialDeliveryActivity.this, bean));
                            }
                        });
            }
        });
    }

    /**
     * The picker opens only while no picture is chosen, so at most one receipt image is collected
     * this way.
     */
    private void setOnPictureClickListener() {
        pictureListAdapter.setOnPictureClickListener(new PictureListAdapter.OnPictureClickListener() {
            @Override
            public void onAddClick() {
                if (pictureListAdapter.getPathList().size() < 1) {
                    // Storage permissions are requested before the picker opens. A denial,
                    // temporary or permanent, does nothing.
                    PermissionDispatcher.with(PartialDeliveryActivity.this)
                            .request("android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.READ_EXTERNAL_STORAGE")
                            .subscribe(new PermissionObserver() {
                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onGranted() {
                                    // The empty list required above makes this 1 - 0 = 1, so the
                                    // picker allows a single selection.
                                    int selectedMaxCount = 1 - pictureListAdapter.getPathList().size();
                                    Intent intent = new Intent(PartialDeliveryActivity.this, ImagePickerActivity.class);
                                    intent.putExtra("maxNum", selectedMaxCount);
                                    intent.putExtra("showCamera", false);
                                    intent.putExtra("enablePreview", true);
                                    intent.putExtra("enableCrop", false);
                                    // Request code 200 is not checked when the result comes back.
                                    startActivityForResult(intent, 200);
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
    protected int getContentViewLayoutId() {
        return R.layout.activity_partialdelivery_detail;
    }

    @Override
    protected void bindView() {
        fFreetitlebar = findViewById(R.id.fb_complaint_detail);
        llEndData = findViewById(R.id.ll_end_data);
        llFootMenu = findViewById(R.id.ll_foot_menu);
        linearsure = findViewById(R.id.linearsure);
        linearimg = findViewById(R.id.linearimg);
        tv_postscript = findViewById(R.id.tv_postscript);
        tv_invoice_no = findViewById(R.id.tv_invoice_no);
        tv_created = findViewById(R.id.tv_created);
        tv_order_sn = findViewById(R.id.tv_order_sn);
        gv_data = findViewById(R.id.gv_data);
        ivPicture = findViewById(R.id.gvPicture);
        gv_picture = findViewById(R.id.gv_picture);
        tvOperateOne = findViewById(R.id.tv_operate_one);
        tvOperateTwo = findViewById(R.id.tv_operate_two);
        tv_head = findViewById(R.id.tv_head);
        tv_head2 = findViewById(R.id.tv_head2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // image picker result code
        if (resultCode == ImagePickerHelper.RESULT_OK && data != null) {
            List<LocalMedia> imagePathList = (List<LocalMedia>) data.getSerializableExtra("imagePathList");
            for (int i = 0; i < imagePathList.size(); i++) {
                pictureListAdapter.addPath(imagePathList.get(i).getPath());
            }
            pictureListAdapter.notifySetChange();
        }
    }

}
