/*
 * Shows one after-sale request and offers the actions its status allows. onViewCreated hands the
 * scroll content to the status layout and asks it to refresh. onPageRefresh reads the "id" extra
 * and fetches a ServiceDetailBean through OrderService on the io scheduler, with results delivered
 * on the main thread. getOrderRefundInfo then fills the views, hides empty sections and attaches
 * click handlers to the bottom buttons according to the status code. Those handlers either open
 * other screens with extras, or confirm in a dialog and call the close or delete endpoint,
 * finishing the screen when the server returns its success code.
 */
package com.zaltezo.consumermall.home.mine.order.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleGridView;
import com.dalmemex.combineview.common.ViewHolder;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.OnPageRefreshListener;
import com.zaltezo.consumermall.home.mine.order.ApplyCustomerServiceActivity;
import com.zaltezo.consumermall.home.mine.order.ApplyForRefundActivity;
import com.zaltezo.consumermall.home.mine.order.ComplaintActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.model.remote.bean.ServiceDetailBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisplayUtil;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.StringFormat;
import com.zaltezo.consumermall.util.TimeUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.QHStatusLayout;
import com.zaltezo.consumermall.view.dialog.AlertDialog;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 售后详情 Activity
 */
public class ServiceDetailActivity extends GenericActivity implements OnPageRefreshListener {
    private FreeTitleBar fbServiceDetail;
    /**
     * Wraps the sc_content view and is told of success or failure after each detail request; its
     * refresh callback is this activity's onPageRefresh.
     */
    private QHStatusLayout mStatusLayout;
    private LinearLayout llEndData;
    private TextView tvEndData;
    private TextView tvServiceSn;
    private TextView tvStartData;
    private TextView tvServiceType;
    private TextView tvServiceState;
    private TextView tvRefuseReason;
    private TextView tvRefundData;
    private TextView tvPaymentSn;
    private TextView tvRefundIntegral;
    private TextView tvRefundMoney;
    private TextView tvDeliveryName;
    private TextView tvDeliveryPhone;
    private TextView tvDeliveryAddress;
    private TextView tvReturnData;
    private TextView tvLogisticsSn;
    private TextView tvReturnLogistics;
    private LinearLayout llRefundManage;
    private LinearLayout llAfterSaleGoods;
    private TextView tvShopName;
    private TextView tvOrderSn;
    private LinearLayout llGoodsItem;
    private TextView tvRefundNumber;
    private TextView tvRefundCash;
    private LinearLayout llAfterSaleResaon;
    private TextView tvRefundTitle;
    private TextView tvRefundContent;
    /**
     * Grid of the applicant's uploaded images, fed by a FeedbackDetailListAdapter created in
     * getOrderRefundInfo.
     */
    private SimpleGridView mSimpleGridView;
    /**
     * Bottom action buttons: tvRefundZero is configured only for status "2", while tvRefundOne and
     * tvRefundTwo take their text, listener and visibility from the status branch in
     * getOrderRefundInfo.
     */
    private TextView tvRefundZero;
    private TextView tvRefundOne;
    private TextView tvRefundTwo;
    private LinearLayout llRefuseReason;
    private LinearLayout lRefundInformation;
    private LinearLayout llRefundAddress;
    /**
     * Holds only the detail request's subscription so onDestroy can dispose it; the close and
     * delete requests do not store theirs here.
     */
    private Disposable mDisposable;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_service_detail;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        //设置标题
        fbServiceDetail.setTitle(R.string.see_detail);
        mStatusLayout.setContentView(findViewById(R.id.sc_content));
        mStatusLayout.setOnPageRefreshListener(this);
        // Called after the content view and listener are set, so the refresh has a view to reveal
        // and a listener to reach.
        mStatusLayout.notifyRefresh();
    }

    @Override
    protected void bindView() {
        fbServiceDetail = (FreeTitleBar) findViewById(R.id.fb_service_detail);
        mStatusLayout = (QHStatusLayout) findViewById(R.id.mStatusLayout);
        llEndData = (LinearLayout) findViewById(R.id.ll_end_data);
        tvEndData = (TextView) findViewById(R.id.tv_end_data);
        tvServiceSn = (TextView) findViewById(R.id.tv_service_sn);
        tvStartData = (TextView) findViewById(R.id.tv_start_data);
        tvServiceType = (TextView) findViewById(R.id.tv_service_type);
        tvServiceState = (TextView) findViewById(R.id.tv_service_state);
        llRefuseReason = (LinearLayout) findViewById(R.id.ll_refuse_reason);
        tvRefuseReason = (TextView) findViewById(R.id.tv_refuse_reason);
        lRefundInformation = (LinearLayout) findViewById(R.id.ll_refund_information);
        tvRefundData = (TextView) findViewById(R.id.tv_refund_data);
        tvPaymentSn = (TextView) findViewById(R.id.tv_payment_sn);
        tvRefundIntegral = (TextView) findViewById(R.id.tv_refund_integral);
        tvRefundMoney = (TextView) findViewById(R.id.tv_refund_money);
        llRefundAddress = (LinearLayout) findViewById(R.id.ll_refund_address);
        tvDeliveryName = (TextView) findViewById(R.id.tv_delivery_name);
        tvDeliveryPhone = (TextView) findViewById(R.id.tv_delivery_phone);
        tvDeliveryAddress = (TextView) findViewById(R.id.tv_delivery_address);
        tvReturnData = (TextView) findViewById(R.id.tv_return_data);
        tvLogisticsSn = (TextView) findViewById(R.id.tv_logistics_sn);
        tvReturnLogistics = (TextView) findViewById(R.id.tv_return_logistics);
        llRefundManage = (LinearLayout) findViewById(R.id.ll_refund_manage);
        llAfterSaleGoods = (LinearLayout) findViewById(R.id.ll_after_sale_goods);
        tvShopName = (TextView) findViewById(R.id.tv_invoice_no);
        tvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
        llGoodsItem = (LinearLayout) findViewById(R.id.ll_goods_item);
        tvRefundNumber = (TextView) findViewById(R.id.tv_refund_number);
        tvRefundCash = (TextView) findViewById(R.id.tv_refund_cash);
        llAfterSaleResaon = (LinearLayout) findViewById(R.id.ll_after_sale_resaon);
        tvRefundTitle = (TextView) findViewById(R.id.tv_refund_title);
        tvRefundContent = (TextView) findViewById(R.id.tv_refund_content);
        mSimpleGridView = (SimpleGridView) findViewById(R.id.mSimpleGridView);
        tvRefundZero = (TextView) findViewById(R.id.tv_refund_zero);
        tvRefundOne = (TextView) findViewById(R.id.tv_refund_one);
        tvRefundTwo = (TextView) findViewById(R.id.tv_refund_two);
    }

    /**
     * A null bean changes nothing. Sections are only ever set to GONE here, except llRefuseReason
     * and tvRefundZero, which status "2" makes visible, so a second call on the same views keeps
     * anything an earlier call hid.
     */
    private void getOrderRefundInfo(ServiceDetailBean serviceDetailBean) {
        if (serviceDetailBean != null) {
            //售后ID
            tvServiceSn.setText(serviceDetailBean.getRefund_sn());
            //退款类型
            if ("1".equals(serviceDetailBean.getType())) {
                tvServiceType.setText("退款");
            } else if ("2".equals(serviceDetailBean.getType())) {
                tvServiceType.setText("退款退货");
            }
            //退款信息
            if (serviceDetailBean.getAccount_sn() != null && !serviceDetailBean.getAccount_sn().
                    toString().equals("")) {
                //退款金额
                tvRefundMoney.setText(serviceDetailBean.getReal_money());
                tvPaymentSn.setText(serviceDetailBean.getAccount_sn());
                //退款日期
                tvRefundData.setText(TimeUtil.formatDate(ServerFiled.covertTime(serviceDetailBean.
                        getRefund_time()), "yyyy-MM-dd HH:mm:ss"));
            } else {
                lRefundInformation.setVisibility(View.GONE);
            }
            //退货地址
            if (serviceDetailBean.getRecv_address() == null || serviceDetailBean.getRecv_name() == null) {
                llRefundAddress.setVisibility(View.GONE);
            } else {
                if (serviceDetailBean.getRecv_address().toString().
                        equals("") && serviceDetailBean.getRecv_name().toString().equals("")) {
                    llRefundAddress.setVisibility(View.GONE);
                } else {
                    //收货人信息
                    //收货人姓名
                    tvDeliveryName.setText(serviceDetailBean.getRecv_name());
                    //收货人联系方式
                    tvDeliveryPhone.setText(serviceDetailBean.getRecv_mobile());
                    //收货人收货地址
                    tvDeliveryAddress.setText(serviceDetailBean.getRecv_address());
                }
            }
            //物流信息
            if (serviceDetailBean.getLogistics_name() == null || serviceDetailBean.getLogistics_number() == null) {
                llRefundManage.setVisibility(View.GONE);
            } else {
                if (serviceDetailBean.getLogistics_name().toString().equals("") &&
                        serviceDetailBean.getLogistics_number().toString().equals("")) {
                    llRefundManage.setVisibility(View.GONE);
                } else {
                    //退货物流单号
                    tvLogisticsSn.setText(serviceDetailBean.getLogistics_number());
                    //退款物流
                    tvReturnLogistics.setText(serviceDetailBean.getLogistics_name());
                    //退货时间
                    tvReturnData.setText(TimeUtil.formatDate(ServerFiled.covertTime(serviceDetailBean.getRefund_time()), "yyyy-MM-dd HH:mm:ss"));
                }
            }
            //售后商品
            if (llGoodsItem.getChildCount() == 0) {
                for (int i = 0; i < serviceDetailBean.getGoods_list().size(); i++) {
                    ServiceDetailBean.GoodsListBean goodsListBean = serviceDetailBean.getGoods_list().get(i);
                    // Inflated with the application context and no parent; the row is attached by
                    // addView below.
                    View goods = View.inflate(getApplicationContext(), R.layout.layout_goods_item, null);
                    ImageView imagView = (ImageView) goods.findViewById(R.id.iv_pic);  //图片
                    TextView money = (TextView) goods.findViewById(R.id.tv_money);  //钱
                    TextView goodName = (TextView) goods.findViewById(R.id.tv_good_name);  //商品名称
                    TextView number = (TextView) goods.findViewById(R.id.tv_quantity);  //商品数量
                    TextView specifications = (TextView) goods.findViewById(R.id.tv_specification);  //商品规格
                    // A null list entry still adds a row, left with its layout defaults.
                    if (goodsListBean != null) {
                        //商品图片
                        GlideHelper.loadImage(this, goodsListBean.getImages_url(), imagView);
                        //商品钱
                        money.setText(goodsListBean.getPrice());
                        //商品名字
                        goodName.setText(goodsListBean.getName());
                        //商品数量
                        number.setText("X" + goodsListBean.getQuantity());
                        //商品规格
                        specifications.setText(StringFormat.string(goodsListBean.getPvname()));
                    }
                    llGoodsItem.addView(goods);
                }
            }
            //店铺名称
            tvShopName.setText(serviceDetailBean.getShop_name());
            //订单编号
            tvOrderSn.setText(serviceDetailBean.getOrder_sn());
            //售后总金额;
            tvRefundCash.setText("¥" + serviceDetailBean.getMoney());
            //售后商品退款数量;退款数量为0则不显示该view
            if (!serviceDetailBean.getRefund_goods_num().toString().equals("0")) {
                tvRefundNumber.setText("退款数量：" + serviceDetailBean.getRefund_goods_num());
            } else {
                tvRefundNumber.setVisibility(View.GONE);
            }
            //售后原因；退款原因标题
            tvRefundTitle.setText(serviceDetailBean.getContent());
            //售后原因详细；退款原因内容
            tvRefundContent.setText(serviceDetailBean.getRemark());
            //审核拒绝理由
            if (serviceDetailBean.getAudit_reason() != null) {
                tvRefuseReason.setText(serviceDetailBean.getAudit_reason());
            }
            //申请人上传的图片，0是没有反馈图片则不用显示
            FeedbackDetailListAdapter feedbackListAdapter = new FeedbackDetailListAdapter(this);
            mSimpleGridView.setAdapter(feedbackListAdapter);
            if (NullableUtil.listSize(serviceDetailBean.getImg()) != 0) {
                feedbackListAdapter.updateSource(serviceDetailBean.getImg());
            } else {
                mSimpleGridView.setVisibility(View.GONE);
            }
            //售后开始时间
            tvStartData.setText(TimeUtil.formatDate(ServerFiled.covertTime(serviceDetailBean.getCreated()), "yyyy-MM-dd HH:mm:ss"));
            //售后结束时间
            if (serviceDetailBean.getUpdated().toString().equals("0")) {
                llEndData.setVisibility(View.GONE);
            } else {
                tvEndData.setText(TimeUtil.formatDate(ServerFiled.covertTime(serviceDetailBean.getUpdated()), "yyyy-MM-dd HH:mm:ss"));
            }
            //退回积分，如果为0则不显示该view
            if (serviceDetailBean.getReal_credits().toString().equals("0")) {
                // This row has no field, so it is looked up by id at the moment it needs hiding.
                findViewById(R.id.ll_refund_integral).setVisibility(View.GONE);
            } else {
                tvRefundIntegral.setText(serviceDetailBean.getReal_credits());
            }
            //售后状态
            if ("0".equals(serviceDetailBean.getStatus())) {
                tvServiceState.setText("待处理");
                tvRefundTwo.setText("关闭售后");
                setOnCloseSaleItemClick(serviceDetailBean);
                tvRefundOne.setVisibility(View.GONE);
                // Pending requests offer only closing and hide the refund block even if account_sn
                // was present.
                lRefundInformation.setVisibility(View.GONE);
            } else if ("1".equals(serviceDetailBean.getStatus())) {
                tvServiceState.setText("等待买家退货");
                tvRefundTwo.setText("关闭售后");
                tvRefundOne.setText("退回商品");
                setOnCloseSaleItemClick(serviceDetailBean);
                setOnReturnedGoodsItemClick(serviceDetailBean);
            } else if ("2".equals(serviceDetailBean.getStatus())) {
                //sale_open为0则不显示重新申请按钮
                if (serviceDetailBean.getSale_open().toString().equals("0")) {
                    tvRefundZero.setVisibility(View.GONE);
                } else {
                    tvRefundZero.setText("重新申请");
                    tvRefundZero.setVisibility(View.VISIBLE);
                }
                tvServiceState.setText("已拒绝");
                tvRefundTwo.setText("关闭售后");
                tvRefundOne.setText("投诉卖家");
                llRefuseReason.setVisibility(View.VISIBLE);
                setOnCloseSaleItemClick(serviceDetailBean);
                setOnComplaintSellerClick(serviceDetailBean);
                setOnReapplyClickListener(serviceDetailBean);
            } else if ("3".equals(serviceDetailBean.getStatus())) {
                // While a refund is in progress both configurable buttons are hidden and no
                // listener is attached.
                tvServiceState.setText("退款中");
                tvRefundOne.setVisibility(View.GONE);
                tvRefundTwo.setVisibility(View.GONE);
            } else if ("4".equals(serviceDetailBean.getStatus())) {
                tvServiceState.setText("等待卖家确认收货");
                tvRefundTwo.setText("查看物流");
                setLookLogisticsClick(serviceDetailBean);
                tvRefundOne.setVisibility(View.GONE);
            } else if ("5".equals(serviceDetailBean.getStatus())) {
                tvServiceState.setText("售后成功");
                tvRefundTwo.setText("投诉卖家");
                setComplaintSellerClick(serviceDetailBean);
                tvRefundOne.setVisibility(View.GONE);
            } else if ("9".equals(serviceDetailBean.getStatus()) || "10"
                    .equals(serviceDetailBean.getStatus())) {
                tvServiceState.setText("售后关闭");
                tvRefundTwo.setText("删除售后");
                tvRefundOne.setVisibility(View.GONE);
                setOnDelServiceClick(serviceDetailBean);
            } else {
                tvRefundOne.setVisibility(View.GONE);
                tvRefundTwo.setVisibility(View.GONE);
            }
        }
    }

    //删除售后
    private void setOnDelServiceClick(ServiceDetailBean serviceDetailBean) {
        // A click opens a confirm dialog, and only the positive button sends the delete request
        // with the login token and this request's id. The cancel button does nothing except close
        // the dialog.
        tvRefundTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(ServiceDetailActivity.this).builder().setMsg("确定要删除该售后申请吗？").setPositiveButton("确认删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除售后申请
                        HttpHandler.create(OrderService.class).
                                getDelOrderRefund(LoginHelper.getToken(), serviceDetailBean.getId()).
                                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new TaskObserver<BaseBean>() {
                                    @Override
                                    public void onSuccess(BaseBean result) {
                                        // The server message is shown whatever the result code,
                                        // but the screen closes only when the code equals
                                        // CODE_SERVER_SUCCESS.
                                        ToastUtil.showToast(ServiceDetailActivity.this, result.getMessage());
                                        if (result.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onFailure(ExceptionBean exceptionBean) {
                                        // Transport or parsing errors are turned into a message by
                                        // ExceptionConstant.statusCovert and shown; the screen
                                        // stays open.
                                        showToast(ExceptionConstant.statusCovert(ServiceDetailActivity.this, exceptionBean));
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }
                                });
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });
    }

    //查看物流
    private void setLookLogisticsClick(ServiceDetailBean serviceDetailBean) {
        // Used only for status "4"; passes refund_sn under the key "refund_sn" to the logistics
        // screen.
        tvRefundTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceDetailActivity.this, LogisticsRefundActivity.class);
                intent.putExtra("refund_sn", serviceDetailBean.getRefund_sn());
                startActivity(intent);
            }
        });
    }

    //重新申请
    private void setOnReapplyClickListener(ServiceDetailBean serviceDetailBean) {
        // The reapply button is wired only in status "2".
        tvRefundZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reapplying always uses the first goods entry, so the goods list must have at
                // least one element.
                ServiceDetailBean.GoodsListBean goodsListBean = serviceDetailBean.getGoods_list().get(0);
                // Type "1" reopens the refund form and type "2" the refund-and-return form; other
                // types make the click do nothing. Extras are keyed by the classes' simple names,
                // so the receiving screens must read them under those names.
                if ("1".equals(serviceDetailBean.getType())) {
                    //跳转到退款申请页面
                    Intent intent = new Intent(ServiceDetailActivity.this, ApplyForRefundActivity.class);
                    intent.putExtra(ServiceDetailBean.GoodsListBean.class.getSimpleName(), goodsListBean);
                    intent.putExtra(ServiceDetailBean.class.getSimpleName(), serviceDetailBean);
                    startActivity(intent);
                } else if ("2".equals(serviceDetailBean.getType())) {
                    //跳转到退款退货申请页面
                    Intent intent = new Intent(getApplicationContext(), ApplyCustomerServiceActivity.class);
                    intent.putExtra(ServiceDetailBean.GoodsListBean.class.getSimpleName(), goodsListBean);
                    intent.putExtra(ServiceDetailBean.class.getSimpleName(), serviceDetailBean);
                    startActivity(intent);
                }
            }
        });
    }

    //投诉卖家
    private void setComplaintSellerClick(ServiceDetailBean serviceDetailBean) {
        // Bound to tvRefundTwo for status "5", while setOnComplaintSellerClick binds the same
        // complaint launch to tvRefundOne for status "2". Both pass order_id as "id", order_sn as
        // "orderSn" and shop_name as "shopName".
        tvRefundTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceDetailActivity.this, ComplaintActivity.class);
                intent.putExtra("id", serviceDetailBean.getOrder_id());
                intent.putExtra("orderSn", serviceDetailBean.getOrder_sn());
                intent.putExtra("shopName", serviceDetailBean.getShop_name());
                startActivity(intent);
            }
        });
    }

    //投诉卖家
    private void setOnComplaintSellerClick(ServiceDetailBean serviceDetailBean) {
        tvRefundOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到投诉页面
                Intent intent = new Intent(ServiceDetailActivity.this, ComplaintActivity.class);
                intent.putExtra("id", serviceDetailBean.getOrder_id());
                intent.putExtra("orderSn", serviceDetailBean.getOrder_sn());
                intent.putExtra("shopName", serviceDetailBean.getShop_name());
                startActivity(intent);
            }
        });
    }

    //退回商品
    private void setOnReturnedGoodsItemClick(ServiceDetailBean serviceDetailBean) {
        // Used only for status "1"; passes the receiver name as "name" and the after-sale id as
        // "id" to the return screen.
        tvRefundOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceDetailActivity.this, ReturnGoodsActivity.class);
                intent.putExtra("name", serviceDetailBean.getRecv_name());
                intent.putExtra("id", serviceDetailBean.getId());
                startActivity(intent);
            }
        });
    }

    //关闭售后
    private void setOnCloseSaleItemClick(ServiceDetailBean serviceDetailBean) {
        // Works the same way as deletion but calls getcancelOrderRefund: confirm first, toast the
        // server message, and finish only on CODE_SERVER_SUCCESS.
        tvRefundTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(ServiceDetailActivity.this).builder().setMsg("确定要关闭该售后申请吗？").setPositiveButton("确认关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //关闭售后
                        HttpHandler.create(OrderService.class).getcancelOrderRefund(LoginHelper.getToken(),
                                serviceDetailBean.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskObserver<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean result) {
                                ToastUtil.showToast(ServiceDetailActivity.this, result.getMessage());
                                if (result.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(ExceptionBean exceptionBean) {
                                showToast(ExceptionConstant.statusCovert(ServiceDetailActivity.this, exceptionBean));
                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }
                        });
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });
    }

    @Override
    public void onPageRefresh() {
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        HttpHandler.create(OrderService.class).getOrderRefundDetail(LoginHelper.getToken(), id).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new TaskObserver<ServiceDetailBean>() {
                    @Override
                    public void onSuccess(ServiceDetailBean result) {
                        //售后详情
                        getOrderRefundInfo(result);
                        mStatusLayout.notifySuccess();
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        showToast(ExceptionConstant.statusCovert(ServiceDetailActivity.this, exceptionBean));
                        // On failure the status layout shows its failure state after the toast,
                        // and a later refresh runs this method again.
                        mStatusLayout.notifyFailure();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each refresh overwrites the stored subscription, so only the latest
                        // detail request is disposed in onDestroy.
                        mDisposable = d;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the pending detail callback from filling views after the activity is
        // destroyed.
        DisposableUtil.dispose(mDisposable);
    }

    /**
     * Adapter for the feedback image grid. updateSource stores the URL list and redraws; getCount
     * reads its size through NullableUtil, and onBindViewHolder loads the URL at each position
     * into the holder's ImageView.
     */
    static class FeedbackDetailListAdapter extends SimpleGridView.Adapter<FeedbackDetailListAdapter.PictureHolder>
            implements DataSourceUpdater<List<String>> {
        /**
         * Stored as given by updateSource, not copied, so later changes to that list show up on
         * the next redraw.
         */
        private List<String> urlList;
        private LayoutInflater mInflater;
        private Context context;

        public FeedbackDetailListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public PictureHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching; the grid itself adds the view.
            return new PictureHolder(mInflater.inflate(R.layout.list_item_img, parent,
                    false));
        }

        @Override
        public void onBindViewHolder(PictureHolder holder, int position) {
            String url = urlList.get(position);
            GlideHelper.loadImage(context, url, holder.ivImg);
        }

        @Override
        public int getCount() {
            return NullableUtil.listSize(urlList);
        }

        @Override
        public void updateSource(List<String> urlList) {
            this.urlList = urlList;
            // Redraws after the list reference is swapped, so the cells match the new size.
            notifySetChange();
        }

        @Override
        public void onAttachedToGridLayout(SimpleGridView simpleGridView) {
            super.onAttachedToGridLayout(simpleGridView);
            // Installs a layout manager that places each item by its position when the adapter is
            // attached to the grid.
            simpleGridView.setLayoutManager(new SimpleGridView.LayoutManager() {
                @Override
                public GridLayout.LayoutParams generateItemLayoutParams(SimpleGridView gridView, int position) {
                    // row holds position divided by the column count and is passed as the row
                    // spec; column holds the remainder and is passed as the column spec. With 4
                    // columns, position 6 gives row 1 and column 2, which is the third cell of the
                    // second grid row.
                    final int row = position / gridView.getColumnCount();
                    final int column = position % gridView.getColumnCount();
                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(GridLayout.spec(row), GridLayout.spec(column));
                    // Each cell is a quarter of the first value from getPhoneScreenParam, for
                    // example 1080 / 4 = 270 px. The grid's context must be an Activity for the
                    // cast to work.
                    layoutParams.width = DisplayUtil.getPhoneScreenParam((Activity) gridView.getContext())[0] / 4;
                    // Every column except index 3 of each four gets a 10 dp right margin, so with
                    // 4 columns the cells at columns 0, 1 and 2 are spaced and the last cell of
                    // each row has none.
                    if (column % 4 != 3) {
                        layoutParams.rightMargin = DisplayUtil.dip2px(gridView.getContext(), 10);
                    }
                    return layoutParams;
                }
            });
        }

        /**
         * Carries the same layout id that onCreateHolder inflates.
         */
        @layoutId(R.layout.list_item_img)
        public static class PictureHolder extends ViewHolder {
            ImageView ivImg;

            public PictureHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindView() {
                ivImg = (ImageView) findViewById(R.id.iv_img);
            }
        }
    }
}
