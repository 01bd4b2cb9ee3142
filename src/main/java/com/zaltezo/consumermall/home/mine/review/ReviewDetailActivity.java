/*
 * Loads one review entry by the "id" intent extra, fills the read-only fields and preselects a
 * membership radio button. The user can then approve or reject the entry with a remark.
 * OnContentData runs from onViewCreated, after bindView has looked up the views. Its success
 * callback stores the entry in mBean and only then attaches the two button listeners, so a
 * confirmation can run only once mBean is set. Approve and reject send the same request with a
 * different action string and a types code read from the radio group, and a success code from the
 * server finishes the screen.
 */
package com.zaltezo.consumermall.home.mine.review;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltezo.common.util.TimeUtil;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.bean.ReviewRightsDetailBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.dialog.AlertDialog;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * @Desc 审核详情
 */
public class ReviewDetailActivity extends GenericActivity {
    private RadioGroup RadioGroup1;

    private FreeTitleBar fFreetitlebar;
    private LinearLayout llEndData;
    private LinearLayout llFootMenu;

    //登录掌柜名
    private TextView tv_shop_name;
    //登录手机号
    private TextView tv_mobile;
    //所在省市
    private TextView tv_provide;
    //联系地址
    private TextView tv_address;
    //申请时间
    private TextView tv_creat_data;
    //介荐人
    private TextView tv_people;
    //备注
    private EditText remarks;
    //营业执照
    private ImageView ivPicture;


    //未审核情况
    private TextView tvOperateOne;
    private TextView tvOperateTwo;


    /**
     * Holds the entry from the last successful load. Its id is sent with the approve or reject
     * request.
     */
    private ReviewRightsDetailBean mBean;

    /**
     * Shared by the load request and both action requests. Each subscription overwrites it, so
     * onDestroy disposes whichever request subscribed last.
     */
    private Disposable mDisposable;


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.member_review);
        // Both action buttons get fixed labels here. Whether they are shown is decided only after
        // the entry loads.
        tvOperateOne.setText("审核通过");
        tvOperateTwo.setText("审核不通过");
        OnContentData();

    }

    @Override
    protected void bindView() {
        RadioGroup1 = (RadioGroup) findViewById(R.id.RadioGroup1);
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_complaint_detail);
        llEndData = (LinearLayout) findViewById(R.id.ll_end_data);
        llFootMenu = (LinearLayout) findViewById(R.id.ll_foot_menu);
        tv_shop_name = (TextView) findViewById(R.id.tv_invoice_no);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_provide = (TextView) findViewById(R.id.tv_provide);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_creat_data = (TextView) findViewById(R.id.tv_creat_data);
        tv_people = (TextView) findViewById(R.id.tv_people);
        remarks = (EditText) findViewById(R.id.remarks);
        ivPicture = (ImageView) findViewById(R.id.gvPicture);

        tvOperateOne = (TextView) findViewById(R.id.tv_operate_one);
        tvOperateTwo = (TextView) findViewById(R.id.tv_operate_two);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_review_detail;
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops a pending callback from touching views or calling
        // finish after the screen is gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }


    private void OnContentData() {
        // The id comes from the list screen's intent. The request runs on the io scheduler and
        // delivers its result on the main thread, so the callbacks may update views directly.
        String id = getIntent().getStringExtra("id");
        HttpHandler.create(MineService.class).getreviewInfo(LoginHelper.getToken(), id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<ReviewRightsDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                    }

                    @Override
                    public void onSuccess(ReviewRightsDetailBean data) {
                        mBean = data;
                        tv_shop_name.setText(data.getStore_nmae());

                        tv_mobile.setText(data.getMobile_phone());

                        // The server's created value is first converted by ServerFiled.covertTime
                        // and then shown as year-month-day hour:minute:second.
                        tv_creat_data.setText(TimeUtil.formatDate(ServerFiled.covertTime(data.getCreated()), "yyyy-MM-dd HH:mm:ss"));

                        tv_provide.setText(data.getLocation());
                        tv_address.setText(data.getAddress());
                        tv_people.setText(data.getPeople());

                        remarks.setText(data.getRemarks());

                        // The string form of types decides which button is preselected. "3" checks
                        // agent, "2" checks wholesaler, and any other value checks member.
                        if (data.getTypes().toString().equals("3") ) {

                            RadioButton rb=(RadioButton)findViewById(R.id.agent);
                            rb.setChecked(true);

                        }else if(data.getTypes().toString().equals("2")){
                            RadioButton rb=(RadioButton)findViewById(R.id.wholesaler);
                            rb.setChecked(true);
                        }else{
                            RadioButton rb=(RadioButton)findViewById(R.id.member);
                            rb.setChecked(true);
                        }

                        GlideHelper.loadImage(ReviewDetailActivity.this,data.getImg(), ivPicture);
                        // The listeners are attached only here, after mBean has been assigned, so
                        // the confirmation handlers never read an unset mBean.
                        examinationPassed();
                        examinationCancel();
                        // The action buttons are shown only when the trimmed is_dealer string
                        // equals "3". For any other value they are hidden, but the listeners set
                        // just above stay attached.
                        if(data.getIs_dealer().toString().trim().equals("3")){
                            tvOperateOne.setVisibility(View.VISIBLE);
                            tvOperateTwo.setVisibility(View.VISIBLE);
                        }else{
                            tvOperateOne.setVisibility(View.GONE);
                            tvOperateTwo.setVisibility(View.GONE);
                        }



                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        // A failed load only shows a message. mBean stays null and the buttons get
                        // no listeners, so no approve or reject request can be sent.
                        showToast(ExceptionConstant.statusCovert(ReviewDetailActivity.this, e));
                    }
                });


    }

    public void examinationPassed(){
        tvOperateOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the dialog's positive button sends a request. The negative button's
                // listener does nothing.
                AlertDialog mAlertDialog = new AlertDialog(ReviewDetailActivity.this).builder().
                        setMsg("确认要审核通过该会员？").
                        setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // types comes from the checked button, with later checks
                                // overriding earlier ones: agent gives 3, wholesaler 2, member 4,
                                // and it stays 1 when none is checked. For example, with
                                // wholesaler checked the first test fails and sets 1, then the
                                // second test sets 2 and the third leaves it.
                                int types = 1;
                                //根据选中的会员类型确定 types
                                if (((RadioButton) findViewById(R.id.agent)).isChecked()) {
                                    types = 3;
                                } else {
                                    types = 1;
                                }
                                if (((RadioButton) findViewById(R.id.wholesaler)).isChecked()) {
                                    types = 2;
                                }
                                if (((RadioButton) findViewById(R.id.member)).isChecked()) {
                                    types = 4;
                                }
                                //审核通过
                                HttpHandler.create(MineService.class).getOperateReview(LoginHelper.getToken(),
                                        mBean.getId(), "pass", types, remarks.getText().toString())
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new TaskObserver<BaseBean>() {
                                            @Override
                                            public void onSubscribe(Disposable disposable) {
                                                // This replaces the load's Disposable, so onDestroy
                                                // now cancels this request instead of the load.
                                                mDisposable = disposable;
                                            }

                                            @Override
                                            public void onSuccess(BaseBean data) {
                                                // The server message is shown whatever the code. The
                                                // screen closes only when the code equals
                                                // CODE_SERVER_SUCCESS, so any other code leaves the
                                                // entry open for another attempt.
                                                ToastUtil.showToast(ReviewDetailActivity.this, data.getMessage());
                                                if (data.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void onFailure(ExceptionBean e) {
                                                // ExceptionConstant.statusCovert turns the failure
                                                // into a message, which is shown while the screen
                                                // stays open.
                                                showToast(ExceptionConstant.statusCovert(ReviewDetailActivity.this, e));
                                            }
                                        });
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                mAlertDialog.show();
            }
        });
    }
    /**
     * Follows the same flow as examinationPassed, but sends the action string "cancle" instead of
     * "pass", together with the same types code and remark text.
     */
    public void examinationCancel(){
        tvOperateTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog mAlertDialog = new AlertDialog(ReviewDetailActivity.this).builder().
                        setMsg("确认要审核不通过该会员？").
                        setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the same override order as examinationPassed, so a
                                // rejection sends the same types code that an approval would send
                                // for the same selection.
                                int types = 1;
                                //根据选中的会员类型确定 types
                                if (((RadioButton) findViewById(R.id.agent)).isChecked()) {
                                    types = 3;
                                } else {
                                    types = 1;
                                }
                                if (((RadioButton) findViewById(R.id.wholesaler)).isChecked()) {
                                    types = 2;
                                }
                                if (((RadioButton) findViewById(R.id.member)).isChecked()) {
                                    types = 4;
                                }
                                //审核不通过
                                HttpHandler.create(MineService.class).getOperateReview(LoginHelper.getToken(),
                                        mBean.getId(), "cancle", types, remarks.getText().toString())
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new TaskObserver<BaseBean>() {
                                            @Override
                                            public void onSubscribe(Disposable disposable) {
                                                mDisposable = disposable;
                                            }

                                            @Override
                                            public void onSuccess(BaseBean data) {
                                                ToastUtil.showToast(ReviewDetailActivity.this, data.getMessage());
                                                // The screen closes only on the success code.
                                                // Otherwise the message stays shown and the user can
                                                // confirm again.
                                                if (data.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void onFailure(ExceptionBean e) {
                                                showToast(ExceptionConstant.statusCovert(ReviewDetailActivity.this, e));
                                            }
                                        });
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                mAlertDialog.show();
            }
        });


    }
}
