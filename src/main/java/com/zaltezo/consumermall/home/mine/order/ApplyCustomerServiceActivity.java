/*
 * Lets a user file an after-sale request for one purchased item. It shows order and goods details
 * passed in as intent extras, collects a type, cause, description, quantity and pictures, and
 * posts them as one multipart request. The extras come as one of two bean pairs: an order detail
 * with a child item, or a service detail with a goods entry. The pair present decides both what is
 * shown and which IDs are submitted. bindView must run before onViewCreated because every view
 * field read later is assigned there, and the picture adapter is the shared store that the picker
 * result fills and the submit handler reads back.
 */
package com.zaltezo.consumermall.home.mine.order;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.zaltezo.consumermall.home.mine.order.evaluation.OrderDetailBean;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.model.remote.bean.ServiceDetailBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.L;
import com.zaltezo.consumermall.util.StringFormat;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.SpinEditView;
import com.zaltezo.consumermall.view.dialog.ActionSheetDialog;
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

/**
 * 申请售后
 */
public class ApplyCustomerServiceActivity extends GenericActivity {
    private static final String TAG = "ApplyCustomerServiceActivity";

    private SpinEditView mEditView;
    private ImageView icGoodsImg;

    /**
     * tvType carries a tag holding the type code that is submitted. tvState is bound to an
     * editable field and supplies the free-text description.
     */
    private TextView tvTaste,tvOrderSn, tvShopName, tvType, tvCause, tvState, tvGoodsName, tvGoodsMoney, tvGoodsNumber;

    private FreeTitleBar fFreetitlebar;
    private SimpleGridView mSimpleGridView;
    private PictureListAdapter pictureListAdapter;

    /**
     * The first pair is filled when the screen is opened from an order detail, the second when
     * opened from a service detail. Either pair may be null.
     */
    private OrderDetailBean bean;
    private OrderDetailBean.ChildBean listBean;

    private ServiceDetailBean serviceBean;
    private ServiceDetailBean.GoodsListBean serviceListBean;
    /**
     * Holds only the most recent submit subscription, so onDestroy can dispose it. Each new submit
     * overwrites it.
     */
    private Disposable mDisposable;


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.apply_after_service);
        fFreetitlebar.setBackgroundResource(R.color.white);

        pictureListAdapter = new PictureListAdapter(this);
        mSimpleGridView.setAdapter(pictureListAdapter);

        // Extras are keyed by each bean's simple class name, so the sender must use the same keys.
        // An absent extra yields null, which the display and submit branches test for.
        listBean = (OrderDetailBean.ChildBean) getIntent().getSerializableExtra(OrderDetailBean.ChildBean.class.getSimpleName());
        bean = (OrderDetailBean) getIntent().getSerializableExtra(OrderDetailBean.class.getSimpleName());

        serviceListBean = (ServiceDetailBean.GoodsListBean) getIntent().getSerializableExtra(ServiceDetailBean.GoodsListBean.class.getSimpleName());
        serviceBean = (ServiceDetailBean) getIntent().getSerializableExtra(ServiceDetailBean.class.getSimpleName());

        //显示订单与商品信息
        getRefundGoodsBean();
        // These calls only attach listeners. Nothing is fetched from the network until the user
        // submits.
        setOnTypeClickListener();
        setOnCauseClickListener();
        setOnSubmitClickListener();
        setOnPictureClickListener();
    }

    /**
     * 售后原因点击事件
     */
    private void setOnCauseClickListener() {
        // Each sheet item writes its own label straight into tvCause. That visible text is what
        // the submit sends as the cause, and no tag is involved.
        tvCause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActionSheetDialog(ApplyCustomerServiceActivity.this).builder()
                        .setTitle("选择售原因").setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("商品有破损", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tvCause.setText("商品有破损");
                            }
                        }).addSheetItem("商品错发/漏发", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tvCause.setText("商品错发/漏发");
                    }
                }).addSheetItem("收到假货", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tvCause.setText("收到假货");
                    }
                }).addSheetItem("商品与描述不符", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tvCause.setText("商品与描述不符");

                    }
                }).addSheetItem("商品质量有问题", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tvCause.setText("商品质量有问题");

                    }
                }).addSheetItem("未按约定时间发货", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tvCause.setText("未按约定时间发货");

                    }
                }).addSheetItem("未收到货", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tvCause.setText("未收到货");

                    }
                }).show();
            }
        });
    }

    /**
     * The header and goods sections are chosen independently: the order-detail bean wins over the
     * service bean, and the child bean wins over the goods entry. If neither bean of a pair is
     * present, those views keep whatever the layout holds.
     */
    public void getRefundGoodsBean() {
        if (bean != null) {
            tvShopName.setText(bean.getName());
            tvOrderSn.setText("订单编号：" + bean.getOrder_sn());
        } else if (serviceBean != null) {
            tvShopName.setText(serviceBean.getShop_name());
            tvOrderSn.setText("订单编号：" + serviceBean.getOrder_sn());
        }
        if (listBean != null) {
            tvGoodsName.setText(listBean.getName());
            tvGoodsMoney.setText(listBean.getPrice());
            // Quantity is shown with an X prefix; a quantity of 2 displays as "X2".
            tvGoodsNumber.setText("X" + listBean.getQuantity());
            tvTaste.setText(StringFormat.string(listBean.getPvname()));
            // The two goods beans expose their image URL through differently named getters, so
            // each branch calls its own.
            GlideHelper.loadImage(this, listBean.getGoods_img_url(), icGoodsImg);
        } else if (serviceListBean != null) {
            tvGoodsName.setText(serviceListBean.getName());
            tvGoodsMoney.setText(serviceListBean.getPrice());
            tvGoodsNumber.setText("X" + serviceListBean.getQuantity());
            tvTaste.setText(StringFormat.string(serviceListBean.getPvname()));
            GlideHelper.loadImage(this, serviceListBean.getImages_url(), icGoodsImg);
        }


    }


    /**
     * 售后类型点击事件
     */
    private void setOnTypeClickListener() {
        // Text and tag are always set together. Validation checks the text while the request reads
        // the tag, so both must stay in step if items are added.
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActionSheetDialog(ApplyCustomerServiceActivity.this).builder()
                        .setTitle("选择售后类型").setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("退货退款", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tvType.setText("退货退款");
                                // Tag "2" goes with the return-and-refund label and "1" with the
                                // refund-only label. This string is what reaches the server.
                                tvType.setTag("2");

                            }
                        }).addSheetItem("仅退款", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tvType.setText("仅退款");
                        tvType.setTag("1");
                    }
                }).show();
            }

        });
    }

    /**
     * 提交点击事件
     */
    private void setOnSubmitClickListener() {
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, so no parts are built and no request is sent while a
                // required field is empty.
                if (!isValidity()) {
                    return;
                }

                // Part name to file body. Its size matches the extBeans list built alongside it.
                Map<String, RequestBody> fileMap = new HashMap<>();

                List<String> pathList = pictureListAdapter.getPathList();
                // Metadata kept parallel to the file parts. It is sent both as a Gson JSON string
                // and as a count.
                List<ExtBean> extBeans = new ArrayList<>(pathList.size());
                for (int i = 0; i < pathList.size(); i++) {

                    // With three picked paths the loop produces the keys img0", img1" and img2",
                    // plus three ExtBean entries each holding "jpg" and that file's byte length.
                    // File.length gives 0 for a path that no longer exists.
                    File file = new File(pathList.get(i));
                    ExtBean extBean = new ExtBean();
                    extBean.setExt("jpg");
                    extBean.setSize(file.length());
                    extBeans.add(extBean);
                    L.tD("POST FILE", "file " + file.getName());
                    L.tD("POST FILE", "header: img" + i + "\";filename=\"" + file.getName());

                    // Every body is typed image/jpeg, matching the fixed "jpg" ext above.
                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                    // The key ends in a quote character; the debug line above logs the header
                    // shape this part name is paired with.
                    fileMap.put("img" + i + "\"", fileBody);
                }
                L.tD("POST FILE", new Gson().toJson(extBeans));


                // The refund goods count (an int from the spin edit view) is turned into a String by
                // concatenation. An empty field gives 0.
                String refundGoodsNum = mEditView.getEditTextStr() + "";//退款商品数量

                // Order-detail path: the order-products ID comes from the child item. If neither
                // bean pair is complete, the click ends here with nothing sent.
                if (listBean != null && bean != null) {
                    HttpHandler.create(OrderService.class)
                            .getOrderService(LoginHelper.getToken(), listBean.getGoods_id(), bean.getOrder_sn(), listBean.getOrder_products_id(), tvType.getTag().toString(), refundGoodsNum, tvCause.getText().toString(), tvState.getText().toString(), extBeans.size(), new Gson().toJson(extBeans), fileMap)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean result) {
                                    // The server message is toasted whatever the code. Only the
                                    // success code closes the screen, so on any other code the
                                    // user can edit and resubmit.
                                    ToastUtil.showToast(ApplyCustomerServiceActivity.this, result.getMessage());
                                    if(result.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS){
                                        finish();
                                    }
                                }

                                @Override
                                public void onFailure(ExceptionBean exceptionBean) {
                                    // Network and parse failures are turned into a readable
                                    // message by statusCovert before being toasted.
                                    showToast(ExceptionConstant.statusCovert(ApplyCustomerServiceActivity.this, exceptionBean));

                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Stored so that leaving the screen mid-request disposes the
                                    // call and no callback touches a destroyed activity.
                                    mDisposable = d;
                                }
                            });
                } else if (serviceBean != null && serviceListBean != null) {
                    // Service-detail path: unlike the branch above, the order-products ID is read
                    // from the service bean itself, not from its goods entry.
                    HttpHandler.create(OrderService.class)
                            .getOrderService(LoginHelper.getToken(), serviceListBean.getGoods_id(), serviceBean.getOrder_sn(), serviceBean.getOrder_products_id(), tvType.getTag().toString(), refundGoodsNum, tvCause.getText().toString(), tvState.getText().toString(), extBeans.size(), new Gson().toJson(extBeans), fileMap)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean result) {
                                    ToastUtil.showToast(ApplyCustomerServiceActivity.this, result.getMessage());
                                    if (result.getCode()==ExceptionConstant.CODE_SERVER_SUCCESS){
                                        finish();
                                    }
                                }

                                @Override
                                public void onFailure(ExceptionBean exceptionBean) {
                                    showToast(ExceptionConstant.statusCovert(ApplyCustomerServiceActivity.this, exceptionBean));
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    mDisposable = d;
                                }
                            });
                }
            }

        });
    }

    private void setOnPictureClickListener() {
        pictureListAdapter.setOnPictureClickListener(new PictureListAdapter.OnPictureClickListener() {
            @Override
            public void onPictureClick(int position) {

            }

            @Override
            public void onAddClick() {
                // Once the adapter holds three paths, tapping add does nothing and no permission
                // is requested.
                if (pictureListAdapter.getPathList().size() >= 3) {
                    return;
                }
                // Storage read and write permissions are requested before the picker opens, and
                // the picker launches only on grant.
                PermissionDispatcher.with(ApplyCustomerServiceActivity.this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new PermissionObserver() {
                            @Override
                            public void onGranted() {
                                int choiceSize = pictureListAdapter.getPathList().size();
                                Intent intent = new Intent(ApplyCustomerServiceActivity.this, ImagePickerActivity.class);
                                // The picker is told how many more images are allowed; for
                                // example, with one picture already chosen, maxNum is 2.
                                intent.putExtra("maxNum", 3 - choiceSize);
                                intent.putExtra("showCamera", false);
                                intent.putExtra("enablePreview", true);
                                intent.putExtra("enableCrop", false);
                                // The picker's result returns through onActivityResult below.
                                startActivityForResult(intent, 200);

                            }

                            // Denial, permanent denial and completion are all ignored, so a
                            // refused permission leaves the screen unchanged without feedback.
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
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with the picker's OK code and non-null data is accepted; the request code is
        // not compared.
        if (resultCode == ImagePickerHelper.RESULT_OK && data != null) {
            // The picker returns LocalMedia objects under "imagePathList"; only their paths are
            // kept in the adapter.
            List<LocalMedia> imagePicker = (List<LocalMedia>) data.getSerializableExtra("imagePathList");

            for (int i = 0; i < imagePicker.size(); i++) {
                pictureListAdapter.addPath(imagePicker.get(i).getPath());
            }
            // The grid is refreshed once after all new paths are appended rather than once per
            // path.
            pictureListAdapter.notifySetChange();
        }
    }

    @Override
    protected void bindView() {
        // Every view field used elsewhere is assigned here. The submit button alone is looked up
        // later, inside setOnSubmitClickListener.
        tvTaste = findViewById(R.id.tv_taste);
        mEditView = findViewById(R.id.mEditView);
        tvOrderSn = findViewById(R.id.tv_order_sn);
        // The shop name is displayed in the view whose id is tv_invoice_no.
        tvShopName = findViewById(R.id.tv_invoice_no);
        tvType = findViewById(R.id.tv_customer_type);
        icGoodsImg = findViewById(R.id.ic_goods_img);
        tvCause = findViewById(R.id.tv_customer_cause);
        tvGoodsName = findViewById(R.id.tv_goods_name);
        tvState = findViewById(R.id.et_customer_state);
        tvGoodsMoney = findViewById(R.id.tv_goods_money);
        tvGoodsNumber = findViewById(R.id.tv_goods_number);
        mSimpleGridView = findViewById(R.id.mSimpleGridView);
        fFreetitlebar = findViewById(R.id.fb_customer_service);

    }

    /**
     * 校验售后类型（必填选项）
     * 校验退货原因（必填选项）
     * 校验退货说明（必填选项）
     */
    public boolean isValidity() {
        // Checks run in order: type, cause, then description. The first empty one toasts its
        // message and stops. Quantity and pictures are not checked, so a submit with no pictures
        // sends an empty part map and "[]".
        if (TextUtils.isEmpty(tvType.getText())) {
            ToastUtil.showToast(this, "售后类型不允许为空！");
            return false;
        }
        if (TextUtils.isEmpty(tvCause.getText())) {
            ToastUtil.showToast(this, "售后原因不允许为空！");
            return false;
        }
        if (TextUtils.isEmpty(tvState.getText())) {
            ToastUtil.showToast(this, "售后说明不允许为空！");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes whichever submit subscription was stored last, ending any in-flight request's
        // callbacks.
        DisposableUtil.dispose(mDisposable);
    }

    @Override
    protected int getContentViewLayoutId() {
        // The layout must contain every id that bindView and the submit listener look up.
        return R.layout.activity_apply_customer_service;
    }
}
