/*
 * Screen for writing a feedback message with up to three pictures and submitting it. The add tile
 * checks how many pictures are chosen, asks for storage permission and opens ImagePickerActivity,
 * and onActivityResult appends the returned paths to the adapter. Submit reads the text and the
 * adapter's path list, builds one multipart part per file plus a JSON list of extension and size,
 * and posts them through MineService.setAddComplain. On a success code it posts the onAddFeedback
 * event, which CoupleBackActivity uses to reload its list, then closes.
 */
package com.zaltezo.consumermall.home.mine.feedback;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.dalmemex.combineview.SimpleGridView;
import com.dalmemex.imagepicker.ImagePickerActivity;
import com.dalmemex.imagepicker.model.LocalMedia;
import com.dalmemex.permission.PermissionDispatcher;
import com.dalmemex.permission.PermissionObserver;
import com.dalmemex.imagepicker.ImagePickerHelper;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.mine.order.evaluation.ExtBean;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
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

public class AddFeedbackActivity extends GenericActivity {

    private static final String TAG = "AddFeedbackActivity";

    private FreeTitleBar fFreetitlebar;
    private SimpleGridView gvPicture;
    private EditText etContent;

    /**
     * Shared by the grid, the picker result and the submit handler; its path list is the only
     * record of the chosen pictures.
     */
    private PictureListAdapter pictureListAdapter;

    private Disposable mDisposable;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.couple_back);
        pictureListAdapter = new PictureListAdapter(this);
        gvPicture.setAdapter(pictureListAdapter);
        setOnPictureClickListener();
        setFeedbackClickListener();
    }

    private void setFeedbackClickListener() {
        findViewById(R.id.tv_affirm_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected; text made only of spaces is still sent.
                if (etContent.getText().toString().equals("")) {
                    ToastUtil.showToast(AddFeedbackActivity.this, "请填写反馈信息！");
                    return;
                }
                Map<String, RequestBody> params = new HashMap<>();

                List<String> paths = pictureListAdapter.getPathList();
                // Holds one ExtBean per picture in file order, so each index in the JSON list
                // matches the img index of its part.
                List<ExtBean> beanList = new ArrayList<>(paths.size());
                for (int i = 0; i < paths.size(); i++) {
                    File f = new File(paths.get(i));
                    ExtBean bean = new ExtBean();
                    // Every file is described as jpg whatever its real format, with the size read
                    // from disk; File.length returns 0 for a missing file.
                    bean.setExt("jpg");
                    bean.setSize(f.length());
                    beanList.add(bean);
                    L.tD("POST FILE", "file " + f.getName());
                    L.tD("POST FILE", "header: img" + i + "\";filename=\"" + f.getName());
                    // Each part key is built from img and the loop index, so three pictures give
                    // keys starting img0, img1 and img2, each sent as image/jpeg.
                    params.put("img" + i + "\"", RequestBody.create(MediaType.parse("image/jpeg"), f));
                }

                L.tD("POST FILE", new Gson().toJson(beanList));

                // The request runs on the io scheduler and its callbacks on the main thread, so
                // the toasts and finish below run on the UI thread. The last argument is the
                // number of picture parts, zero when no picture was chosen.
                HttpHandler.create(MineService.class)
                        .setAddComplain(LoginHelper.getToken(), etContent.getText().toString(), new Gson().toJson(beanList), params, params.size())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean data) {
                                // The server message is shown for every reply; only
                                // CODE_SERVER_SUCCESS posts the event and closes the screen.
                                ToastUtil.showToast(AddFeedbackActivity.this, data.getMessage());
                                if (data.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS){
                                    // The empty payload tagged onAddFeedback reaches
                                    // CoupleBackActivity.setAddFeedback, which refetches the list
                                    // before this screen finishes.
                                    EventBus.getDefault().post("","onAddFeedback");
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(ExceptionBean beanE) {
                                // Failures are turned into text by ExceptionConstant.statusCovert
                                // before being shown.
                                ToastUtil.showToast(AddFeedbackActivity.this, ExceptionConstant.statusCovert(AddFeedbackActivity.this, beanE));
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable = d;
                            }
                        });


            }
        });
    }

    private void setOnPictureClickListener() {
        pictureListAdapter.setOnPictureClickListener(new PictureListAdapter.OnPictureClickListener() {
            @Override
            public void onAddClick() {
                // The limit of three is checked before asking for permission, so a full grid opens
                // nothing.
                int maxPictureCount = 3;
                if (pictureListAdapter.getPathList().size() < maxPictureCount) {
                    PermissionDispatcher.with(AddFeedbackActivity.this)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new PermissionObserver() {
                                @Override
                                public void onGranted() {
                                    // The count is read again once permission is granted; the
                                    // picker's maxNum is the room left, e.g. one picture already
                                    // chosen gives 3 - 1 = 2.
                                    int maxPictureCount = 3;
                                    int size = pictureListAdapter.getPathList().size();
                                    Intent intent = new Intent(AddFeedbackActivity.this, ImagePickerActivity.class);
                                    intent.putExtra("maxNum", (maxPictureCount - size));
                                    intent.putExtra("showCamera", false);
                                    intent.putExtra("enablePreview", true);
                                    intent.putExtra("enableCrop", false);
                                    // Request code 200 is not checked in onActivityResult, which
                                    // accepts any OK result.
                                    startActivityForResult(intent, 200);
                                }

                                @Override
                                public void onDenied(String[] permissions) {
                                }

                                @Override
                                public void onDeniedForever(String[] permissions) {
                                }

                                @Override
                                public void onComplete() {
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
        // Other result codes or a null intent leave the picture list unchanged.
        if (resultCode == ImagePickerHelper.RESULT_OK && data != null) {
            // The picker returns LocalMedia objects under imagePathList; only their paths are
            // kept.
            List<LocalMedia> localMediaList = (List<LocalMedia>) data.getSerializableExtra("imagePathList");
            for (int i = 0; i < localMediaList.size(); i++) {
                pictureListAdapter.addPath(localMediaList.get(i).getPath());
            }
            pictureListAdapter.notifySetChange();
        }

    }

    @Override
    protected void bindView() {
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_add_feedback);
        gvPicture = (SimpleGridView) findViewById(R.id.gv_picture);
        etContent = (EditText) findViewById(R.id.et_content);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_add_feedback;
    }
}
