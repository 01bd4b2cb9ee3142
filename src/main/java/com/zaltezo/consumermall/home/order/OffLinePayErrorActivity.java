/*
 * Shows an offline transfer that has an error together with its remark, and lets the user pick new
 * voucher images and resubmit them, or switch to another payment method. remit() loads the
 * transfer once and fills the trade id and invoice flag, and the submit request later sends both
 * back. addPicPath asks for storage and camera permission, resets the image area and opens
 * ImagePickerActivity. The chosen paths come back through the EventBus tag "getPathList", which
 * lands in getPathList and sets list_file, and the submit handler uploads that list. EventBus
 * registration in onViewCreated is paired with unregistration in onDestroy. Every request
 * subscription goes into mDisposables, which onDestroy clears.
 */
package com.zaltezo.consumermall.home.order;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalmemex.imagepicker.ImagePickerActivity;
import com.dalmemex.permission.PermissionDispatcher;
import com.dalmemex.permission.PermissionObserver;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.mine.order.evaluation.ExtBean;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.PayService;
import com.zaltezo.consumermall.model.remote.bean.ChangePayTypeBean;
import com.zaltezo.consumermall.model.remote.bean.RemitBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisplayUtil;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.view.FlowLayout;
import com.zaltezo.consumermall.view.FreeToolBar;
import com.zaltezo.consumermall.view.dialog.PayInfoListDialog;
import com.zaltezo.consumermall.view.dialog.SaveDialog;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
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
import org.simple.eventbus.Subscriber;

public class OffLinePayErrorActivity extends GenericActivity {
    private static final String TAG = "OffLinePayErrorActivity";
    private FreeToolBar mToolbar;
    private LinearLayout ll_pay_amount;
    private TextView tv_change_pay,tv_order_back,tv_submit,tv_notice,tv_status;

    private ImageView iv_pay_amount;    //查看同订单明细
    private TextView tv_order_sn;    //订单号
    private TextView tv_amount;    //实付总额

    private TextView tv_remit_trade_id;    //申请编号
    private TextView tv_account_name;    //账户名
    private TextView tv_bank;    //开户行
    private TextView tv_bank_account;    // 账号
    private ImageView iv_remit_img;    // 添加图片
    private FlowLayout mFlowLayout;    //图片祥情集合
    /**
     * Paths received from the "getPathList" event; the submit handler requires it to be non-null
     * and non-empty. addPicPath clears it in place.
     */
    private List<String> list_file;
    private Disposable mDisposable;
    /**
     * After onDestroy disposes this composite, RxJava disposes any subscription added to it right
     * away, so a callback that arrives late cannot start a request that outlives the screen.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private RemitBean remitBean;
    /**
     * Taken from the remit response and sent unchanged with the resubmission. It stays null if
     * remit has not succeeded, and null selects the personal account below.
     */
    private String invoice;    //是否需要发票 1  : 是   / 0:否
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Registering before any picker is opened makes sure the getPathList event has a receiver.
        EventBus.getDefault().register(this);
        mToolbar.setTitleColor(R.color.white);
        mToolbar.setTitle("转账信息");
        // Shows the order breakdown dialog only when the loaded response has orders, and shows or
        // hides the arrow icon to match.
        ll_pay_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 获取订单信息
                 */
                if(remitBean!=null && remitBean.getOrder_list()!=null && remitBean.getOrder_list().size()>0){
                    PayInfoListDialog dialog = new PayInfoListDialog(OffLinePayErrorActivity.this,remitBean.getOrder_list());
                    dialog.show();
                    iv_pay_amount.setVisibility(View.VISIBLE);
                }else{
                    iv_pay_amount.setVisibility(View.GONE);
                }

            }
        });

        /**
         * 返回，查看订单按钮
         */
        tv_order_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 提交审核
         */
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                Map<String, RequestBody> params = new HashMap<>();

                // Stops with a toast when no images have been chosen since the last picker reset.
                if (list_file == null || list_file.size() <= 0) {
                    showToast("请上传转账凭证");
                } else {
                    List<ExtBean> extBeans = new ArrayList<>();
                    for (int i = 0; i < list_file.size(); i++) {
                        ExtBean extBean = new ExtBean();
                        File file = new File(list_file.get(i));
                        // Each file becomes one multipart part, keyed remit_img0, remit_img1 and
                        // so on; for three files, params.size() sends the count 3.
                        params.put("remit_img" + i, RequestBody.create(MediaType.parse("image/*"), file));
                        // Each ExtBean records the fixed extension "png" and the file's byte
                        // length. The list is sent as JSON next to the parts, in the same index
                        // order.
                        extBean.setExt("png");
                        extBean.setSize(file.length());
                        extBeans.add(extBean);
                    }
                    // The dialog is dismissed in both onSuccess and onFailure, so it cannot stay
                    // on screen after the request ends.
                    final SaveDialog loadingDialog = new SaveDialog(OffLinePayErrorActivity.this);
                    loadingDialog.show();

                    HttpHandler.create(PayService.class)
                            .saveRemitInfo(LoginHelper.getToken(),
                                    getIntent().getStringExtra("order_sn"),
                                    new Gson().toJson(extBeans),
                                    params,
                                    params.size(),
                                    tv_remit_trade_id.getText().toString(),
                                    invoice)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<BaseBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    mDisposable = d;
                                    mDisposables.add(d);
                                }

                                @Override
                                public void onSuccess(BaseBean bean) {
                                    loadingDialog.dismiss();
                                    // Only the server's success code opens
                                    // OffLinePaySuccessActivity; the server message is toasted in
                                    // either case.
                                    if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                        Intent intent = new Intent(OffLinePayErrorActivity.this, OffLinePaySuccessActivity.class);
                                        startActivity(intent);
                                    }
                                    showToast(bean.getMessage());
                                }

                                @Override
                                public void onFailure(ExceptionBean error) {
                                    showToast(error.getMessage());
                                    loadingDialog.dismiss();
                                }
                            });
                }

            }
        });


        /**
         * 添加图片
         */
        iv_remit_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPicPath();
            }
        });

        /**
         * 更换支付方式
         */
        tv_change_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server to switch the order to another payment method. On success it
                // opens OrderPayActivity with the order_sn the server returns, which may differ
                // from this screen's extra, and finishes this screen.
                HttpHandler.create(PayService.class)
                        .changePayType(LoginHelper.getToken(),getIntent().getStringExtra("order_sn"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<ChangePayTypeBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Each request overwrites mDisposable; all requests are also
                                // tracked in mDisposables, which onDestroy disposes.
                                mDisposable = d;
                                mDisposables.add(d);
                            }

                            @Override
                            public void onSuccess(ChangePayTypeBean bean) {
                                if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                    Intent intent = new Intent(OffLinePayErrorActivity.this, OrderPayActivity.class);
                                    intent.putExtra("order_sn", bean.getData_str());
                                    startActivity(intent);
                                    OffLinePayErrorActivity.this.finish();
                                }
                                showToast(bean.getMessage());
                            }

                            @Override
                            public void onFailure(ExceptionBean error) {
                                showToast(error.getMessage());
                            }
                        });
            }

        });

        // Loads the transfer after all handlers are attached, so taps made before the response
        // arrives see remitBean null.
        remit();//转账信息

    }

    /**
     * 获取权限
     */
    private void addPicPath() {
        // Both storage read and camera must be granted. Denial does nothing, so the image area is
        // left untouched.
        PermissionDispatcher.with(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)//获取存储卡读取及相机权限
                .subscribe(new PermissionObserver() {

                    @Override
                    public void onGranted() {
                        //所有申请的权限都通过了，打开图片选择
                        mFlowLayout.removeAllViews();
                        if (list_file != null) {
                            list_file.clear();
                        }

                        //添加事件
                        final View v_add_img = View.inflate(OffLinePayErrorActivity.this, R.layout.layout_add_picture, null);
                        v_add_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                addPicPath();
                            }
                        });
                        mFlowLayout.addView(v_add_img);

                        Intent intent = new Intent(OffLinePayErrorActivity.this, ImagePickerActivity.class);
                        // Passes 10 to the picker as "maxNum".
                        intent.putExtra("maxNum", 10);
                        startActivity(intent);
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

    /**
     * EventBus calls this for events tagged "getPathList". It stores the list by reference and
     * draws one square thumbnail per path, using the same four-per-row sizing as remit.
     */
    @Subscriber(tag = "getPathList")
    private void getPathList(List<String> list_file) {
        this.list_file = list_file;
        for (int i = 0; i < list_file.size(); i++) {
            View v_img = View.inflate(this, R.layout.list_item_img, null);
            ImageView iv_img = (ImageView) v_img.findViewById(R.id.iv_img);
            int widthPixels = iv_img.getResources().getDisplayMetrics().widthPixels;
            //每行显示4个
            int width = widthPixels / 4 - DisplayUtil.dip2px(iv_img.getContext(), 6.0F);
            LinearLayout.LayoutParams layoutPs = (LinearLayout.LayoutParams) iv_img.getLayoutParams();
            layoutPs.width = width;
            layoutPs.height = width;
            GlideHelper.loadImagePath(this, list_file.get(i), iv_img, width, width);
            iv_img.setLayoutParams(layoutPs);
            width = width + DisplayUtil.dip2px(iv_img.getContext(), 6.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            // Each image is inserted at index 0, so the list [a, b, c] appears as c, b, a followed
            // by the add tile.
            mFlowLayout.addView(v_img, 0, params);
        }
    }
    /**
     * 转账信息
     */

    private void remit() {
        // Fetches the transfer record for the "order_sn" extra. It fills the error remark, the old
        // voucher images, the trade id needed for resubmission, the invoice flag and the receiving
        // account.
        HttpHandler.create(PayService.class)
                .remit(LoginHelper.getToken(),getIntent().getStringExtra("order_sn"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<RemitBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        mDisposables.add(d);
                    }

                    @Override
                    public void onSuccess(RemitBean bean) {
                        remitBean = bean;
                        //显示图片详情
                        if(bean.getRemit_info()!=null){
                            // Shows the server's remark after a fixed prefix, so the user sees why
                            // the transfer was flagged.
                            tv_status.setText("转账异常:"+remitBean.getRemit_info().getRemark());
                            // Example: "a.jpg,b.jpg" plus the comma becomes "a.jpg,b.jpg,", which
                            // splits into two paths, because trailing empty entries are dropped.
                            String[] paths = (bean.getRemit_info().getRemit_img() + ",").split(",");
                            for (int i = 0; i < paths.length; i++) {
                                View view = View.inflate(OffLinePayErrorActivity.this, R.layout.list_item_img, null);
                                ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
                                int widthPixels = iv_img.getResources().getDisplayMetrics().widthPixels;
                                //每行显示4个
                                int width = widthPixels / 4 - DisplayUtil.dip2px(iv_img.getContext(), 6.0F);
                                LinearLayout.LayoutParams layoutPs = (LinearLayout.LayoutParams) iv_img.getLayoutParams();
                                layoutPs.width = width;
                                layoutPs.height = width;
                                iv_img.setLayoutParams(layoutPs);
                                GlideHelper.loadImage(OffLinePayErrorActivity.this, paths[i], iv_img);
                                width = width + DisplayUtil.dip2px(iv_img.getContext(), 6.0F);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                                // Inserted at index 0 like picked images, so any tile added later
                                // stays after them.
                                mFlowLayout.addView(view, 0, params);
                            }

                            // Both values are stored for the submit handler: invoice as a field,
                            // and the trade id as text read back from tv_remit_trade_id.
                            invoice = bean.getRemit_info().getis_invoice();
                            tv_remit_trade_id.setText(bean.getRemit_info().getRemit_trade_id());
                        }



                        if(bean.getOrder_info()!=null){
                            tv_amount.setText(bean.getOrder_info().getAmount());
                            tv_order_sn.setText(bean.getOrder_info().getOrder_sn());
                        }
                        if(bean.getRemit_account()!=null){

                            // "1" shows the company receiving account; any other value, including
                            // null, shows the personal account and hides tv_notice.
                            if("1".equals(invoice)){
                                tv_account_name.setText(bean.getRemit_account().getAccount_name());
                                tv_bank_account.setText(bean.getRemit_account().getBank_account());
                                tv_bank.setText(bean.getRemit_account().getBank());
                            }else{
                                tv_account_name.setText(bean.getRemit_account().getPersonal_account_name());
                                tv_bank_account.setText(bean.getRemit_account().getPersonal_bank_account());
                                tv_bank.setText(bean.getRemit_account().getPersonal_bank());
                                tv_notice.setVisibility(View.GONE);
                            }

                        }
                        if(remitBean!=null && remitBean.getOrder_list()!=null && remitBean.getOrder_list().size()>0){
                            iv_pay_amount.setVisibility(View.VISIBLE);
                        }else{
                            iv_pay_amount.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFailure(ExceptionBean error) {
                        // Unlike the confirmed screen, a failed load is reported with a toast.
                        showToast(error.getMessage());
                    }
                });
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Assigns every field the click handlers and callbacks use; onViewCreated dereferences
        // them, so this must run first.
        mToolbar = (FreeToolBar) findViewById(R.id.mToolbar);
        ll_pay_amount =(LinearLayout)findViewById(R.id.ll_pay_amount);
        tv_order_sn =(TextView) findViewById(R.id.tv_order_sn);
        tv_amount =(TextView) findViewById(R.id.tv_amount);
        tv_remit_trade_id =(TextView) findViewById(R.id.tv_remit_trade_id);
        tv_account_name =(TextView) findViewById(R.id.tv_account_name);
        tv_bank =(TextView) findViewById(R.id.tv_bank);
        tv_bank_account =(TextView) findViewById(R.id.tv_bank_account);
        iv_remit_img =(ImageView) findViewById(R.id.iv_remit_img);
        tv_order_back =(TextView) findViewById(R.id.tv_order_back);
        tv_submit =(TextView) findViewById(R.id.tv_submit);
        tv_change_pay =(TextView) findViewById(R.id.tv_change_pay);
        tv_notice=(TextView) findViewById(R.id.tv_notice);
        iv_pay_amount =(ImageView) findViewById(R.id.iv_pay_amount);//查看详情
        mFlowLayout =(FlowLayout) findViewById(R.id.mFlowLayout);//图片详情
        tv_status =(TextView) findViewById(R.id.tv_status);//状态
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
        // Disposes every request made from this screen, including earlier ones that mDisposable no
        // longer references.
        mDisposables.dispose();
        // Unregistering here ends the registration made in onViewCreated, so no getPathList event
        // reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_offline_pay_error;
    }

}
