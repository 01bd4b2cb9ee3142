/*
 * Shows the bank-transfer details for one order and lets the user upload transfer receipts for it.
 * On creation it wires the click handlers, registers with EventBus, then calls remit(), which
 * loads the amount, order number, transfer reference and receiving account for the "order_sn"
 * intent extra into the views. Picking images goes through addPicPicture, which opens
 * ImagePickerActivity; paths arrive as an EventBus event tagged "getPathList", are kept in
 * list_file and shown as thumbnails in mFlowLayout. Submitting uploads those files with the shown
 * reference and the invoice flag, and a server success code opens OffLinePaySuccessActivity.
 */
package com.zaltezo.consumermall.home.order;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalmemex.imagepicker.ImagePickerActivity;
import com.dalmemex.permission.PermissionDispatcher;
import com.dalmemex.permission.PermissionObserver;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.mine.order.evaluation.ExtBean;
import com.zaltezo.consumermall.home.mine.order.orderV2.OrderActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.PayService;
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

public class OffLinePayNonActivity extends GenericActivity {
    private TextView tv_notice;
    private FlowLayout mFlowLayout;
    private ScrollView mScrollView;
    private static final String TAG = "OffLinePayNonActivity";
    private FreeToolBar mToolbar;
    private TextView tv_submit;
    /**
     * Null until remit() succeeds; the pay-amount click handler checks it before showing the order
     * list.
     */
    private RemitBean remitBean;
    /**
     * Starts as the "invoice" intent extra and is replaced by the server's remit_info flag when
     * that is present; it picks the company or personal account in remit() and is sent with the
     * submission.
     */
    private String invoice;
    private TextView tv_order_sn;
    private TextView tv_amount;
    private TextView tv_remit_trade_id;
    private TextView tv_account_name;
    private TextView tv_bank;
    private TextView tv_bank_account;
    private ImageView iv_remit_img;
    private TextView tv_change_pay;
    private TextView tv_order;
    private LinearLayout ll_remit_pic;
    private LinearLayout ll_pay_amount;
    private ImageView iv_pay_amount;
    private Button btn_bank;
    private Button btn_code;
    private Button btn_name;
    /**
     * Shared by remit() and the submit request: each onSubscribe overwrites it, so it holds
     * whichever request started last, and onDestroy disposes that one.
     */
    private Disposable mDisposable;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Read before remit() runs, so the submission still has a flag when the response carries
        // no remit_info.
        invoice = getIntent().getStringExtra("invoice");
        mToolbar.setTitleColor(R.color.white);
        mToolbar.setTitle("转账信息");
        // Needed for getPathList to receive picked paths; onDestroy unregisters to balance this
        // call.
        EventBus.getDefault().register(this);
        ll_pay_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until remit() has loaded at least one order_list entry a tap only hides the
                // arrow image; otherwise a PayInfoListDialog lists those orders and the arrow is
                // shown.
                if (remitBean == null || remitBean.getOrder_list() == null || remitBean.getOrder_list().size() <= 0) {
                    iv_pay_amount.setVisibility(View.GONE);
                } else {
                    PayInfoListDialog payInfoListDialog = new PayInfoListDialog(OffLinePayNonActivity.this, remitBean.getOrder_list());
                    payInfoListDialog.show();
                    iv_pay_amount.setVisibility(View.VISIBLE);
                }
            }
        });
        tv_change_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen without submitting anything.
                finish();
            }
        });
        btn_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three copy buttons puts its field's current text on the clipboard as
                // plain text with a null label; the text is whatever remit() last set, so it
                // follows the company or personal account choice.
                String bank = tv_bank.getText().toString();
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null,
                        bank));
            }
        });
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = tv_bank_account.getText().toString();
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null,
                        account));
            }
        });
        btn_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = tv_account_name.getText().toString();
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null,
                        name));
            }
        });
        tv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OffLinePayNonActivity.this, OrderActivity.class);
                // Opens the order list with CurrentItem 1 passed as an extra.
                intent.putExtra("CurrentItem", 1);
                startActivity(intent);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Map<String, RequestBody> params = new HashMap<>();
                // At least one picked image is required; list_file stays null until the first
                // getPathList event arrives.
                if (list_file == null || list_file.size() <= 0) {
                    showToast("请上传转账凭证");
                } else {
                    List<ExtBean> list = new ArrayList<>();
                    // Each path becomes a multipart part named "remit_img" plus its index, and an
                    // ExtBean with extension "png" and the file's byte length; for example two
                    // images give parts remit_img0 and remit_img1, a JSON array of two ExtBeans
                    // and a count of 2.
                    for (int i = 0; i < list_file.size(); i++) {
                        ExtBean extBean = new ExtBean();
                        File file = new File(list_file.get(i));
                        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
                        params.put("remit_img" + i, body);
                        extBean.setExt("png");
                        extBean.setSize(file.length());
                        list.add(extBean);
                    }
                    // The dialog stays up until either callback below dismisses it.
                    final SaveDialog saveDialog = new SaveDialog(OffLinePayNonActivity.this);
                    saveDialog.show();
                    // Sends the token, the order_sn extra, the JSON metadata, the file parts and
                    // their count, the reference currently shown in tv_remit_trade_id, and the
                    // invoice flag.
                    HttpHandler.create(PayService.class)
                            .saveRemitInfo(LoginHelper.getToken(),getIntent().getStringExtra("order_sn"),new Gson().toJson(list),params,params.size(),
                                    tv_remit_trade_id.getText().toString(), invoice)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<BaseBean>() {

                                @Override
                                public void onSuccess(BaseBean bean) {
                                    saveDialog.dismiss();
                                    // Only the server success code opens the success screen; the
                                    // server message is toasted in both cases and this screen
                                    // stays open.
                                    if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                        Intent intent=new Intent(OffLinePayNonActivity.this,OffLinePaySuccessActivity.class);
                                        startActivity(intent);
                                    }
                                    showToast(bean.getMessage());
                                }

                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    // Replaces the subscription from remit(), so only this request
                                    // is disposed in onDestroy.
                                    mDisposable=disposable;
                                }
                                @Override
                                public void onFailure(ExceptionBean bean) {
                                    showToast(bean.getMessage());
                                    saveDialog.dismiss();
                                }
                            });
                }
            }
        });
        iv_remit_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPicPicture();
            }
        });
        // Runs after every listener is set; until it succeeds the views keep their layout
        // defaults.
        remit();
    }

    /**
     * Asks for storage read and camera permissions; a denied or permanently denied result does
     * nothing, so no picker opens.
     */
    private void addPicPicture() {
        PermissionDispatcher.with(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new PermissionObserver() {


                    @Override
                    public void onDenied(String[] deniedPermissions) {

                    }

                    @Override
                    public void onDeniedForever(String[] permanentDeniedPermissions) {

                    }

                    @Override
                    public void onGranted() {
                        // A grant discards the earlier selection: list_file is emptied and
                        // mFlowLayout is reset to one add-picture tile that calls this method
                        // again, then the picker opens with maxNum 10.
                        if (list_file != null) {
                            list_file.clear();
                        }
                        mFlowLayout.removeAllViews();
                        View view = View.inflate(OffLinePayNonActivity.this, R.layout.layout_add_picture, null);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addPicPicture();
                            }
                        });

                        mFlowLayout.addView(view);
                        Intent intent = new Intent(OffLinePayNonActivity.this, ImagePickerActivity.class);
                        intent.putExtra("maxNum", 10);
                        startActivity(intent);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Loads transfer details for the order_sn extra; on failure it toasts the message and closes
     * the screen, since there is nothing to show or submit without them.
     */
    private void remit() {
        HttpHandler.create(PayService.class)
                .remit(LoginHelper.getToken(),getIntent().getStringExtra("order_sn"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<RemitBean>(){
                    @Override
                    public void onFailure(ExceptionBean bean) {
                        showToast(bean.getMessage());
                        finish();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable=disposable;
                    }

                    @Override
                    public void onSuccess(RemitBean bean) {
                        // Kept for the pay-amount click handler, which reads its order_list.
                        remitBean = bean;
                        if (bean.getRemit_info() != null) {
                            // The server flag overrides the intent value; it chooses the account
                            // set below and is what the submission sends.
                            invoice = bean.getRemit_info().getis_invoice();
                            tv_remit_trade_id.setText(bean.getRemit_info().getRemit_trade_id());
                        }
                        if (bean.getOrder_info() != null) {
                            tv_amount.setText(bean.getOrder_info().getAmount());
                            tv_order_sn.setText(bean.getOrder_info().getOrder_sn());
                        }
                        if (bean.getRemit_account() != null) {
                            // "1" means a company invoice: show the company account
                            if ("1".equals(invoice)) {
                                tv_account_name.setText(bean.getRemit_account().getAccount_name());
                                tv_bank_account.setText(bean.getRemit_account().getBank_account());
                                tv_bank.setText(bean.getRemit_account().getBank());
                            } else {
                                tv_account_name.setText(bean.getRemit_account().getPersonal_account_name());
                                tv_bank_account.setText(bean.getRemit_account().getPersonal_bank_account());
                                tv_bank.setText(bean.getRemit_account().getPersonal_bank());
                                // tv_notice is hidden only for the personal account; the company
                                // branch leaves it as the layout defines it.
                                tv_notice.setVisibility(View.GONE);
                            }

                        }
                        // Same test as the pay-amount click handler: the arrow is shown only when
                        // order_list has at least one entry.
                        if (remitBean == null || remitBean.getOrder_list() == null || remitBean.getOrder_list().size() <= 0) {
                            iv_pay_amount.setVisibility(View.GONE);
                        } else {
                            iv_pay_amount.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    protected void bindView() {
        // Base binding runs first, then this screen's views are looked up.
        super.bindView();
        mToolbar = (FreeToolBar) findViewById(R.id.mToolbar);
        ll_pay_amount = (LinearLayout) findViewById(R.id.ll_pay_amount);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_remit_trade_id = (TextView) findViewById(R.id.tv_remit_trade_id);
        tv_account_name = (TextView) findViewById(R.id.tv_account_name);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_bank_account = (TextView) findViewById(R.id.tv_bank_account);
        iv_remit_img = (ImageView) findViewById(R.id.iv_remit_img);
        tv_change_pay = (TextView) findViewById(R.id.tv_change_pay);
        tv_order = (TextView) findViewById(R.id.tv_order);
        ll_remit_pic = (LinearLayout) findViewById(R.id.ll_remit_pic);
        iv_pay_amount = (ImageView) findViewById(R.id.iv_pay_amount);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        mFlowLayout = (FlowLayout) findViewById(R.id.mFlowLayout);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        btn_bank = (Button) findViewById(R.id.btn_bank);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_name = (Button) findViewById(R.id.btn_name);
    }

    /**
     * The path list from the latest getPathList event, held by reference; onGranted clears it
     * before a new pick and the submit handler reads it.
     */
    private List<String> list_file;

    /**
     * Each path gets a square thumbnail a quarter of the screen width minus 6dp, in a cell 6dp
     * larger for spacing; for example on a 1080-pixel screen where 6dp converts to 18 pixels, the
     * image is 270 - 18 = 252 pixels and its cell 270.
     */
    @Subscriber(tag = "getPathList")
    private void getPathList(List<String> list) {
        list_file = list;
        for (int i = 0; i < list.size(); i++) {
            View view = View.inflate(this, R.layout.list_item_img, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_img);
            int size = iv.getResources().getDisplayMetrics().widthPixels
                    / 4 - DisplayUtil.dip2px(iv.getContext(), 6);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            GlideHelper.loadImagePath(this, list.get(i), iv, size, size);
            iv.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size + DisplayUtil.dip2px(iv.getContext(), 6),
                    size + DisplayUtil.dip2px(iv.getContext(), 6));
            // Inserting at index 0 keeps the add-picture tile last but reverses the paths: a, b, c
            // end up shown as c, b, a, then the tile.
            mFlowLayout.addView(view, 0, params);
        }
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_offline_pay_non;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the last started request stops its callbacks from reaching this finished
        // screen.
        DisposableUtil.dispose(mDisposable);
        EventBus.getDefault().unregister(this);
    }
}
