/*
 * Collects a complaint about a seller: a text statement plus up to three pictures. It submits them
 * in one multipart request. The order number and shop name from the intent are only displayed,
 * while the seller id is read from the "id" extra at submit time. Tapping add checks the picture
 * count, asks for storage permissions and opens the image picker for the remaining slots. The
 * picked paths come back through onActivityResult into the picture adapter. After a response with
 * the server's success code, a "complain" event is posted and the screen closes.
 */
package com.zaltezo.consumermall.home.mine.order;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalmemex.combineview.SimpleGridView;
import com.dalmemex.imagepicker.ImagePickerActivity;
import com.dalmemex.imagepicker.model.LocalMedia;
import com.dalmemex.permission.PermissionDispatcher;
import com.dalmemex.permission.PermissionObserver;
import com.dalmemex.imagepicker.ImagePickerHelper;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.mine.feedback.PictureListAdapter;
import com.zaltezo.consumermall.home.mine.order.evaluation.ExtBean;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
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

public class ComplaintActivity extends GenericActivity {

    private Disposable mDisposable;
    private PictureListAdapter pictureListAdapter;
    private FreeTitleBar fFreetitlebar;
    private TextView tvOrderSn;
    private TextView tvShopName;
    private SimpleGridView mSimpleGridView;
    private EditText etState;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_complaint;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.complaint);
        fFreetitlebar.setBackgroundResource(R.color.white);
        // The adapter owns the list of picked picture paths. The submit and add handlers both read
        // that list.
        pictureListAdapter = new PictureListAdapter(this);
        mSimpleGridView.setAdapter(pictureListAdapter);
        setOnComplaintClickListener();
        setOnPictureClickListener();
        // The order number and shop name arrive under the "orderSn" and "shopName" keys, which
        // differ from the "id" key used for the seller.
        String order_sn = getIntent().getStringExtra("orderSn");
        String seller_name = getIntent().getStringExtra("shopName");
        tvShopName.setText(seller_name);
        tvOrderSn.setText("订单编号：" + order_sn);
    }

    private void setOnComplaintClickListener() {
        findViewById(R.id.tv_complaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sellerId = getIntent().getStringExtra("id");
                // Builds one file part and one ExtBean per picked path, in the same order. For
                // example, two pictures give parts keyed from indices 0 and 1, and an ExtBean list
                // of size 2.
                Map<String, RequestBody> requestBodyMap = new HashMap<>();
                List<String> pathList = pictureListAdapter.getPathList();
                List<ExtBean> extBeans = new ArrayList<>(pathList.size());
                for (int i = 0; i < pathList.size(); i++) {
                    File file = new File(pathList.get(i));
                    ExtBean extBean = new ExtBean();
                    // Every picture is declared as a jpg with its on-disk size in bytes, and each
                    // part is sent as image/jpeg.
                    extBean.setExt("jpg");
                    extBean.setSize(file.length());
                    extBeans.add(extBean);
                    L.tD("POST FILE", "file "+file.getName());
                    L.tD("POST FILE", "header: img"+i+"\";filename=\""+file.getName());
                    requestBodyMap.put("img"+i+"\"", RequestBody.create(MediaType.parse("image/jpeg"), file));

                }

                L.tD("POST FILE", new Gson().toJson(extBeans));

                // The request sends the token, seller id, statement text, picture count, the
                // ExtBean list as JSON, and the file parts. With no pictures the count is 0 and
                // the JSON is an empty array.
                HttpHandler.create(OrderService.class)
                        .setComplainSeller(LoginHelper.getToken(), sellerId, etState.getText().toString(), extBeans.size(), new Gson().toJson(extBeans), requestBodyMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean bean) {
                                ToastUtil.showToast(ComplaintActivity.this, R.string.complain_success);
                                // Only the success code posts the "complain" event, with an empty
                                // payload, and finishes the activity. Other codes keep the screen
                                // open.
                                if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                    EventBus.getDefault().post("", "complain");
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(ExceptionBean e) {
                                ToastUtil.showToast(ComplaintActivity.this,
                                        ExceptionConstant.statusCovert(ComplaintActivity.this, e));
                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                                // Keeps the subscription in mDisposable. Each submit tap replaces
                                // it.
                                mDisposable = disposable;

                            }
                        });
            }
        });
    }

    private void setOnPictureClickListener() {
        pictureListAdapter.setOnPictureClickListener(new PictureListAdapter.OnPictureClickListener() {
            @Override
            public void onPictureClick(int index) {
            }

            @Override
            public void onAddClick() {
                // The limit is three pictures, and at three the add tap does nothing.
                if (pictureListAdapter.getPathList().size() < 3) {
                    // Storage read and write permissions are requested before the picker opens.
                    // Denial is ignored, so no picker appears.
                    PermissionDispatcher.with(ComplaintActivity.this)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new PermissionObserver() {
                        @Override
                        public void onGranted() {
                            int hasPicNum = pictureListAdapter.getPathList().size();
                            Intent intentImgPick = new Intent(ComplaintActivity.this, ImagePickerActivity.class);
                            // The picker's limit is the slots left. For example, with one picture
                            // already chosen, maxNum is 3 − 1 = 2.
                            intentImgPick.putExtra("maxNum", 3 - hasPicNum);
                            intentImgPick.putExtra("showCamera", false);
                            intentImgPick.putExtra("enablePreview", true);
                            intentImgPick.putExtra("enableCrop", false);
                            // The picker is started with request code 200. The result handler
                            // below checks only the result code and the intent.
                            startActivityForResult(intentImgPick, 200);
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
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result counts only when the picker reports its OK code and returns data.
        if (resultCode == ImagePickerHelper.RESULT_OK && data != null) {

            // The picked media arrive as a serializable list under "imagePathList". Each path is
            // appended, and then the grid is refreshed once.
            List<LocalMedia> localMedia = (List<LocalMedia>) data.getSerializableExtra("imagePathList");
            for (int i = 0; i < localMedia.size(); i++) {
                pictureListAdapter.addPath(localMedia.get(i).getPath());
            }
            pictureListAdapter.notifySetChange();
        }
    }

    @Override
    protected void bindView() {
        fFreetitlebar = findViewById(R.id.fb_complaint);
        tvOrderSn = findViewById(R.id.tv_order_sn);
        tvShopName = findViewById(R.id.tv_invoice_no);
        mSimpleGridView = findViewById(R.id.mSimpleGridView);
        etState = findViewById(R.id.et_complaint_state);
    }
}
