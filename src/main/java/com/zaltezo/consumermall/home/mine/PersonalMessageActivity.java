/*
 * Shows the signed-in user's profile and lets each field be edited, keeping the screen in step
 * with the server. The first load and every later reload go through refreshUserInfo, which fills
 * the avatar and text views and caches the result in bean. Nickname, real name and address come
 * back from editor activities through onActivityResult. Gender comes from an action sheet and
 * birthday from a date picker. Each of these edits calls updateUserProfile with only its own field
 * set. A new avatar needs storage permission, then the image picker, then an upload. Every
 * successful change reloads the profile, and every request handle is kept so onDestroy can dispose
 * it.
 */
package com.zaltezo.consumermall.home.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmemex.imagepicker.ImagePickerActivity;
import com.dalmemex.imagepicker.model.LocalMedia;
import com.dalmemex.permission.PermissionDispatcher;
import com.dalmemex.permission.PermissionObserver;
import com.dalmemex.imagepicker.ImagePickerHelper;
import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.mine.order.evaluation.ExtBean;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.bean.UserBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.L;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.dialog.ActionSheetDialog;
import com.zaltezo.consumermall.view.dialog.DatePickerWindow;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PersonalMessageActivity extends GenericActivity {

    private FreeTitleBar fFreetitlebar;
    private ImageView ivAvatar;
    private TextView tvPhone;
    private TextView tvNickName;
    private TextView tvRealName;
    private TextView tvGender;
    private TextView tvAddress;
    private TextView tvBirthday;
    /**
     * Profile from the last successful refreshUserInfo; null until the first load finishes, which
     * is why the address click checks it before reading the address.
     */
    private UserBean bean;
    /**
     * Created once in onViewCreated and reused for every birthday click.
     */
    private DatePickerWindow mDatePickerWindow;
    /**
     * Overwritten by the onSubscribe of each request in this class and disposed separately in
     * onDestroy.
     */
    private Disposable mDisposable;
    /**
     * Final, so the container onDestroy disposes is the same one every request was added to.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Sets up the title, the date picker and the row click listeners; the first data load is left
     * to onCreateViewCompleted.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.personal_message);
        mDatePickerWindow = new DatePickerWindow(this);
        mDatePickerWindow.setOnDateCompleteClickListener(new DatePickerWindow.OnDateCompleteClickListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month - 1, day);
                // Builds a year-MM-dd string with the month and day padded to two digits, so month
                // 3 and day 25 give "03" and "25". The year is written as given, and the other
                // four profile fields are sent as null.
                updateUserProfile(null, null, null, String.format("%1$s-%2$s-%3$s", year,
                        month < 10 ? "0"+month : month, day < 10 ? "0"+day : day)
                        , null);
            }
        });

        setOnHeadPortraitClickListener();
        setOnNickNameClickListener();
        setOnNameClickListener();
        setOnSexClickListener();
        setOnAddressClickListener();
        setOnBirthdayClickListener();
    }

    @Override
    protected void onCreateViewCompleted() {
        // First profile load once the views exist; later loads happen only after an edit succeeds.
        refreshUserInfo();
    }

    private void setOnBirthdayClickListener() {
        findViewById(R.id.ll_birthday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the click in case the picker was not yet created.
                if(mDatePickerWindow != null){
                    mDatePickerWindow.show();
                }
            }
        });
    }

    private void setOnSexClickListener() {
        findViewById(R.id.ll_sex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gender codes sent to the server: "0" male, "1" female, "2" undisclosed
                new ActionSheetDialog(PersonalMessageActivity.this)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                updateUserProfile(null, "0", null, null , null);
                            }
                        })
                        .addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                updateUserProfile(null, "1", null, null, null);
                            }
                        })
                        .addSheetItem("保密", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                updateUserProfile(null, "2", null, null, null);
                            }
                        })
                        .show();
            }
        });
    }

    private void setOnNameClickListener() {
        findViewById(R.id.ll_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalMessageActivity.this, ChangeNameActivity.class);
                // Request code 3 is mapped to the real-name field in onActivityResult.
                startActivityForResult(intent, 3);
            }
        });
    }

    private void setOnNickNameClickListener() {
        findViewById(R.id.ll_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalMessageActivity.this, ChangeNicknameActivity.class);
                // Request code 2 is mapped to the nickname field in onActivityResult.
                startActivityForResult(intent, 2);
            }
        });
    }

    private void setOnAddressClickListener() {
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalMessageActivity.this, ChangeAddressActivity.class);
                // Hands the current address to the editor, or null if the profile has not loaded
                // yet.
                intent.putExtra("address", bean != null ? bean.getAddress() : null);
                // Request code 4 is mapped to the address field in onActivityResult.
                startActivityForResult(intent, 4);
            }
        });
    }

    private void setOnHeadPortraitClickListener() {
        findViewById(R.id.ll_head_portrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only after both storage permissions are granted. The denial and
                // completion callbacks are empty, so a refusal leaves the avatar as it was.
                PermissionDispatcher.with(PersonalMessageActivity.this)
                        .request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .subscribe(new PermissionObserver() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(PersonalMessageActivity.this, ImagePickerActivity.class);
                                // Single selection with camera capture allowed, no preview, and
                                // cropping turned on.
                                intent.putExtra("maxNum", 1);
                                intent.putExtra("showCamera", true);
                                intent.putExtra("enablePreview", false);
                                intent.putExtra("enableCrop", true);
                                // onActivityResult recognises the picker's answer by
                                // ImagePickerHelper.RESULT_OK rather than by this request code.
                                startActivityForResult(intent, 123);
                            }

                            @Override
                            public void onDenied(String[] deniedPermission) {

                            }

                            @Override
                            public void onDeniedForever(String[] deniedPermission) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
    }

    /**
     * Sends one profile edit per call, with the changed field set and the others passed as null.
     * For example, picking the third gender item sends sex "2" with four nulls. The request runs
     * on the IO scheduler and its result is delivered on the main thread.
     */
    private void updateUserProfile(String nickName, String sex, String realname, String birthday, String address){
        HttpHandler.create(MineService.class).updateProfile(LoginHelper.getToken(), nickName,
                sex, realname, birthday, address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean result) {
                        // Shows the server's message, then reloads so the views show what the
                        // server stored rather than the value picked locally.
                        showToast(result.getMessage());
                        refreshUserInfo();
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        // Turns the failure into display text through
                        // ExceptionConstant.statusCovert; the views keep their old values.
                        showToast(ExceptionConstant.statusCovert(PersonalMessageActivity.this, exceptionBean));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // mDisposable holds only the most recent request; every request is also
                        // added to mDisposables, which onDestroy disposes.
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }

    /**
     * Fetches the profile for the current login token and, on the main thread, writes each field
     * into its view.
     */
    private void refreshUserInfo(){
        HttpHandler.create(MineService.class).getUserInfo(LoginHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<UserBean>() {
                    @Override
                    public void onSuccess(UserBean result) {
                        // Cached so the address editor can be prefilled from it.
                        bean = result;
                        GlideHelper.loadAvatarImage(PersonalMessageActivity.this,
                                result.getUserImg(), ivAvatar);
                        tvAddress.setText(result.getAddress());
                        tvPhone.setText(result.getMobilePhone());
                        tvNickName.setText(result.getNickName());
                        tvRealName.setText(result.getRealname());
                        // The server sends gender as a code, which ServerFiled.convertGenderString
                        // turns back into display text.
                        tvGender.setText(ServerFiled.convertGenderString(PersonalMessageActivity.this, result.getSex()));
                        // A birthday of "0" is shown as blank; any other value is shown exactly as
                        // received.
                        tvBirthday.setText("0".equals(result.getBirthday()) ? "" : result.getBirthday());
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        showToast(ExceptionConstant.statusCovert(PersonalMessageActivity.this, exceptionBean));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Let the superclass see the result first.
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Constant.RESULT_OK){
            // Each text editor returns its value in the "text" extra, and the request code chooses
            // the field it fills: 2 for nickname, 3 for real name, 4 for address.
            if(requestCode == 2){
                updateUserProfile(data.getStringExtra("text"), null, null, null, null);
            }else if(requestCode == 3){
                updateUserProfile(null, null, data.getStringExtra("text"), null, null);
            }else if(requestCode == 4){
                updateUserProfile(null, null, null, null, data.getStringExtra("text"));
            }
        }else if(resultCode == ImagePickerHelper.RESULT_OK){
            // Only the first picked item is read, which matches the single selection requested
            // with maxNum 1.
            List<LocalMedia> localMedia = (List<LocalMedia>) data.getSerializableExtra("imagePathList");
            File file = new File(localMedia.get(0).getPath());
            List<ExtBean> fileList = new ArrayList<>(1);
            ExtBean bean = new ExtBean();
            bean.setExt("jpg");
            bean.setSize(file.length());
            fileList.add(bean);
            L.tD("File", " " + file.length());

            HttpHandler.create(MineService.class).updatePersonalAvatar(LoginHelper.getToken(), RequestBody.create(MediaType.parse("image/*"), file), "jpg")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TaskObserver<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean result) {
                            // Shows the server's message and reloads the profile, as
                            // updateUserProfile does.
                            showToast(result.getMessage());
                            refreshUserInfo();
                        }

                        @Override
                        public void onFailure(ExceptionBean exceptionBean) {
                            // The failure is shown as a toast, and the old avatar stays in place.
                            showToast(ExceptionConstant.statusCovert(PersonalMessageActivity.this, exceptionBean));
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // The upload's handle also replaces mDisposable and is added to
                            // mDisposables, which onDestroy disposes.
                            mDisposable = d;
                            mDisposables.add(d);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending requests so their callbacks no longer touch the views of a destroyed
        // activity.
        DisposableUtil.dispose(mDisposable);
        mDisposables.dispose();
    }

    @Override
    protected void bindView() {
        // Binds the views that the listeners and refreshUserInfo write to. tvAddress must be bound
        // before setOnAddressClickListener runs, because that method calls it directly.
        fFreetitlebar = findViewById(R.id.fb_personal_freetoolbar);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvPhone = findViewById(R.id.tv_phone);
        tvNickName = findViewById(R.id.tv_nickname);
        tvRealName = findViewById(R.id.tv_realname);
        tvGender = findViewById(R.id.tv_gender);
        tvAddress = findViewById(R.id.tv_address);
        tvBirthday = findViewById(R.id.tv_birthday);
    }

    @Override
    protected int getContentViewLayoutId() {
        // Layout that holds every view id looked up in bindView and in the listener setup.
        return R.layout.activity_personal_message;
    }
}
