/*
 * Shows a refund request screen for one item of either a regular order or a service order, and
 * sends the request to the order service. onViewCreated reads up to four serializable intent
 * extras into fields, fills the item and order views from whichever beans arrived, and installs
 * two click listeners. The reason dialog writes its choice into tvCause. The submit listener
 * checks tvCause and etState with isValidity, then sends one refund request, using the regular
 * order number if there is one and otherwise the service order number. Only a success response
 * code closes the screen.
 */
package com.zaltezo.consumermall.home.mine.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleListView;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.mine.order.evaluation.OrderDetailBean;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.model.remote.bean.ServiceDetailBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.StringFormat;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.dialog.ActionSheetDialog;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;

/**
 * @describe 退款Activity
 */
public class ApplyForRefundActivity extends GenericActivity {
    /**
     * Item to refund when opened from a regular order. When it is null, serviceListBean is used
     * for the item views instead.
     */
    private OrderDetailBean.ChildBean listBean;
    /**
     * Item from a service order, displayed only when listBean is null.
     */
    private ServiceDetailBean.GoodsListBean serviceListBean;
    /**
     * Service order. Its order number is used for display only when bean is null, and for
     * submission only when bean is null or has an empty order number.
     */
    private ServiceDetailBean  serviceBean;

    private TextView tvTaste;
    private TextView tvOrderSn;
    private TextView tvCause;
    private EditText etState;
    private TextView tvShopName;
    private TextView tvNumber;
    private TextView tvGoodsName;
    private ImageView icGoodsImg;
    private TextView tvGoodsMoney;
    /**
     * Regular order. When it is non-null it supplies the header views, and when its order number
     * is non-empty it is the one submitted.
     */
    private OrderDetailBean bean;
    private SimpleListView mSimpleListView;
    private FreeTitleBar fFreetitlebar;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_apply_for_refund;
    }


    @Override
    protected void bindView() {

        tvTaste = (TextView) findViewById(R.id.tv_taste);
        tvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
        // tvCause is a TextView, not an input. Its text is set only by the reason dialog, so it
        // stays empty until a reason is picked, and isValidity relies on that.
        tvCause = (TextView) findViewById(R.id.tv_refund_cause);
        etState = (EditText) findViewById(R.id.et_refund_state);
        tvShopName = (TextView) findViewById(R.id.tv_invoice_no);
        tvNumber = (TextView) findViewById(R.id.tv_goods_number);
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        icGoodsImg = (ImageView) findViewById(R.id.ic_goods_img);
        tvGoodsMoney = (TextView) findViewById(R.id.tv_goods_money);
        mSimpleListView = (SimpleListView) findViewById(R.id.mSimpleListView);
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_apply_for_refund);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.apply_for_refund);
        fFreetitlebar.setBackgroundResource(R.color.white);
        // Each extra is looked up under the simple name of its class, so the caller must put it
        // under the same key. A missing extra leaves the field null. All extras are read before
        // getRefundGoodsBean runs, because that method reads these fields.
        listBean = (OrderDetailBean.ChildBean) getIntent().getSerializableExtra(OrderDetailBean.ChildBean.class.getSimpleName());
        bean = (OrderDetailBean) getIntent().getSerializableExtra(OrderDetailBean.class.getSimpleName());
        serviceListBean= (ServiceDetailBean.GoodsListBean) getIntent().getSerializableExtra(ServiceDetailBean.GoodsListBean.class.getSimpleName());
        serviceBean= (ServiceDetailBean) getIntent().getSerializableExtra(ServiceDetailBean.class.getSimpleName());
        //提交
        setOnSubmitClickListener();
        //获取退款商品的信息
        getRefundGoodsBean();
        //设置退款原因对话框
        setOnRefundCauseClickListener();
    }

    /**
     * Each tap on tvCause builds and shows a new action sheet that cannot be dismissed by cancel
     * or outside touch. It offers five fixed reasons, and each item has its own listener, so the
     * which index is not needed.
     */
    private void setOnRefundCauseClickListener() {
        tvCause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退款原因的对话框
                new ActionSheetDialog(ApplyForRefundActivity.this)
                        .builder()
                        .setTitle("选择退款原因")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("不想买了/买错了", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The stored text is the item label itself, so the reason
                                        // sent to the server is exactly what the user picked.
                                        tvCause.setText("不想买了/买错了");
                                    }
                                })
                        .addSheetItem("信息填写错误，重新下单", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tvCause.setText("信息填写错误，重新下单");
                                    }
                                })
                        .addSheetItem("卖家缺货", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tvCause.setText("卖家缺货");
                                    }
                                })
                        .addSheetItem("未按约定时间发货", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tvCause.setText("未按约定时间发货");
                                    }
                                })
                        .addSheetItem("其他原因", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tvCause.setText("其他原因");
                                    }
                                }).show();
            }
        });
    }

    /**
     * 提交
     */
    private void setOnSubmitClickListener() {
        // Validation runs first and then at most one request is sent. If bean has a non-empty
        // order number, that number is used; otherwise serviceBean's is. If neither qualifies, the
        // tap does nothing after validation passes.
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidity()) {
                    if(bean!=null&&!bean.getOrder_sn().toString().equals("")){
                        //订单退款
                        HttpHandler.create(OrderService.class)
                                .getOrderRefund(LoginHelper.getToken(),bean.getOrder_sn(),1,tvCause.getText().toString(),etState
                                .getText().toString())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new TaskObserver<BaseBean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onSuccess(BaseBean bean) {
                                        // The server message is shown, and the event is posted,
                                        // whatever the response code is.
                                        ToastUtil.showToast(ApplyForRefundActivity.this,bean.getMessage());
                                        // Posts an empty string under the tag refund, so only
                                        // subscribers registered for that tag receive it.
                                        EventBus.getDefault().post("","refund");
                                        // Only the server success code closes the screen. Other
                                        // codes leave it open with the entered reason and
                                        // explanation intact.
                                        if(bean.getCode()==ExceptionConstant.CODE_SERVER_SUCCESS){
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onFailure(ExceptionBean bean) {
                                        // ExceptionConstant.statusCovert turns the failure into a
                                        // message for the user. The screen stays open so the
                                        // request can be sent again.
                                        ApplyForRefundActivity.this.showToast(ExceptionConstant.statusCovert(ApplyForRefundActivity.this, bean));
                                    }
                                });

                    }else if(serviceBean!=null&&!serviceBean.getOrder_sn().toString().equals("")){
                        //服务单退款
                        HttpHandler.create(OrderService.class)
                                .getOrderRefund(LoginHelper.getToken(),serviceBean.getOrder_sn(),1,tvCause.getText().toString(),etState
                                        .getText().toString())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new TaskObserver<BaseBean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onSuccess(BaseBean bean) {
                                        ToastUtil.showToast(ApplyForRefundActivity.this,bean.getMessage());
                                        // Unlike the regular-order branch, this posts the string
                                        // refund itself as the event, with no tag.
                                        EventBus.getDefault().post("refund");
                                        if(bean.getCode()==ExceptionConstant.CODE_SERVER_SUCCESS){
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onFailure(ExceptionBean bean) {
                                        ApplyForRefundActivity.this.showToast(ExceptionConstant.statusCovert(ApplyForRefundActivity.this, bean));
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * 获取退款商品的信息
     */
    public void getRefundGoodsBean() {
        // Header source: bean takes priority over serviceBean. If both are null, the shop name and
        // order number views keep their current text.
        if(bean!=null){
            tvShopName.setText(bean.getName());
            // The order number is appended to a fixed label prefix. For example, order number A100
            // is shown as that prefix followed by A100.
            tvOrderSn.setText("订单编号："+bean.getOrder_sn());
        }else if(serviceBean!=null){
            tvShopName.setText(serviceBean.getShop_name());
            tvOrderSn.setText("订单编号："+serviceBean.getOrder_sn());
        }
        // The item source is chosen separately from the header, so listBean is used whenever it is
        // present, even if the header came from serviceBean.
        if(listBean!=null){
            tvTaste.setText(StringFormat.string(listBean.getPvname()));
            tvGoodsName.setText(listBean.getName());
            // Values are joined as returned, without formatting. For example, a price of 12.5
            // shows as ¥ 12.5, and a quantity of 3 shows as X3.
            tvGoodsMoney.setText("¥ "+listBean.getPrice());
            tvNumber.setText("X" + listBean.getQuantity());
            // Regular items supply their image URL through getGoods_img_url, while service items
            // use getImages_url.
            GlideHelper.loadImage(this, listBean.getGoods_img_url(), icGoodsImg);
        }else if(serviceListBean!=null){
            tvTaste.setText(StringFormat.string(serviceListBean.getPvname()));
            tvGoodsName.setText(serviceListBean.getName());
            tvGoodsMoney.setText("¥ "+serviceListBean.getPrice());
            tvNumber.setText("X" + serviceListBean.getQuantity());
            GlideHelper.loadImage(this, serviceListBean.getImages_url(), icGoodsImg);
        }

    }

    /**
     * 判断获取到的数据是不是合法
     *
     * @return true 合法
     */
    public boolean isValidity() {
        // The checks run in order and stop at the first failure, so only one toast appears, and
        // the reason is checked before the explanation. TextUtils.isEmpty treats null or
        // zero-length text as empty, so an explanation of only spaces still passes.
        if (TextUtils.isEmpty(tvCause.getText())) {
            ToastUtil.showToast(this, "退款原因不允许为空！");
            return false;
        }
        if (TextUtils.isEmpty(etState.getText())) {
            ToastUtil.showToast(this, "退款说明不允许为空！");
            return false;
        }
        // Both fields are non-empty here. The submit listener still has to find a usable order
        // number before any request is sent.
        return true;
    }
}
