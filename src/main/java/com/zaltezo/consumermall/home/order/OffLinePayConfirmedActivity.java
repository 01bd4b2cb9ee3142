/*
 * Shows the bank-transfer details for one offline-paid order, fetched once when the screen opens.
 * The order number comes from the "order_sn" intent extra. bindView assigns every view field, and
 * onViewCreated uses them, so bindView must run first. onViewCreated sets up the toolbar and click
 * handlers and then calls remit(). The single response fills the voucher thumbnails, the order and
 * amount, the trade id, the status title and the receiving account, and keeps the bean for the
 * order-list dialog. The request's Disposable is held so that onDestroy can stop a response that
 * arrives after the screen is gone.
 */
package com.zaltezo.consumermall.home.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.PayService;
import com.zaltezo.consumermall.model.remote.bean.RemitBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.DisplayUtil;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.view.FlowLayout;
import com.zaltezo.consumermall.view.FreeToolBar;
import com.zaltezo.consumermall.view.dialog.PayInfoListDialog;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class OffLinePayConfirmedActivity extends GenericActivity {
    private FreeToolBar mToolbar;
    private LinearLayout ll_pay_amount;
    private TextView tv_back_order;    //返回，查看订单按钮
    private TextView tv_notice;
    private TextView tv_biaoti;
    private TextView tv_submit;
    private ImageView iv_pay_amount;    //查看同订单明细
    private TextView tv_order_sn;    //订单号
    private TextView tv_amount;    //实付总额
    private TextView tv_remit_trade_id;    //申请编号
    private TextView tv_account_name;    //账户名
    private TextView tv_bank;    //开户行
    private TextView tv_bank_account;    // 账号
    private ImageView iv_remit_img;    // 添加图片
    private FlowLayout mFlowLayout;    //图片祥情集合
    private Disposable mDisposable;
    /**
     * Assigned only in remit's onSuccess; while it is still null, the amount row's click only
     * hides the arrow.
     */
    private RemitBean remitBean;
    /**
     * Copied from remit_info; it stays null when the response has no remit_info, and null selects
     * the personal account fields in onSuccess.
     */
    private String invoice;    //是否需要发票 1  : 是   / 0:否
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mToolbar.setTitleColor(R.color.white);
        mToolbar.setTitle("转账信息");
        // Opens the per-order breakdown only when the loaded response holds at least one order;
        // otherwise it just hides the arrow icon so the row no longer looks tappable.
        ll_pay_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 获取订单信息
                 */
                if(remitBean!=null && remitBean.getOrder_list()!=null && remitBean.getOrder_list().size()>0){
                    PayInfoListDialog dialog = new PayInfoListDialog(OffLinePayConfirmedActivity.this,remitBean.getOrder_list());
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
        tv_back_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called after the listeners are attached, so a tap before the response arrives finds
        // remitBean null instead of failing.
        remit();//转账信息

    }

    /**
     * 转账信息
     */
    private void remit() {
        // Runs the call on the io scheduler and delivers the result on the main thread, so
        // onSuccess can update views directly.
        HttpHandler.create(PayService.class)
                .remit(LoginHelper.getToken(),getIntent().getStringExtra("order_sn"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<RemitBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onSuccess(RemitBean bean) {
                        remitBean = bean;
                        //显示图片详情
                        if(bean.getRemit_info()!=null){
                            // Split example: "a.jpg,b.jpg" becomes "a.jpg,b.jpg," and splits into
                            // two paths, because Java's split drops trailing empty entries; each
                            // path gets one thumbnail in mFlowLayout.
                            String[] paths = (bean.getRemit_info().getRemit_img() + ",").split(",");
                            for (int i = 0; i < paths.length; i++) {
                                View view = View.inflate(OffLinePayConfirmedActivity.this, R.layout.list_item_img, null);
                                ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
                                int widthPixels = iv_img.getResources().getDisplayMetrics().widthPixels;
                                //每行显示4个
                                int width = widthPixels / 4 - DisplayUtil.dip2px(iv_img.getContext(), 6.0F);
                                LinearLayout.LayoutParams layoutPs = (LinearLayout.LayoutParams) iv_img.getLayoutParams();
                                layoutPs.width = width;
                                layoutPs.height = width;
                                iv_img.setLayoutParams(layoutPs);
                                GlideHelper.loadImage(OffLinePayConfirmedActivity.this, paths[i], iv_img);
                                // The cell params add the gap back, so the margin around the image
                                // lies inside the cell that FlowLayout places.
                                width = width + DisplayUtil.dip2px(iv_img.getContext(), 6.0F);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                                mFlowLayout.addView(view, params);
                            }
                            invoice = bean.getRemit_info().getis_invoice();
                            tv_remit_trade_id.setText(bean.getRemit_info().getRemit_trade_id());
                            // Only status "3" changes the heading to confirmed; any other status
                            // leaves the layout's text in place.
                            if(bean.getRemit_info().getStatus().equals("3")){
                                tv_biaoti.setText("已确认");
                            }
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
                        // Repeats the click handler's check, so the arrow is right from the start
                        // rather than only after the first tap.
                        if(remitBean!=null && remitBean.getOrder_list()!=null && remitBean.getOrder_list().size()>0){
                            iv_pay_amount.setVisibility(View.VISIBLE);
                        }else{
                            iv_pay_amount.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(ExceptionBean error) {

                    }
                });
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Every field used in onViewCreated and onSuccess is assigned here, so a view missing from
        // activity_offline_pay_confirmed would leave its field null.
        mToolbar = (FreeToolBar) findViewById(R.id.mToolbar);
        ll_pay_amount =(LinearLayout)findViewById(R.id.ll_pay_amount);
        tv_back_order =(TextView) findViewById(R.id.tv_back_order);
        tv_biaoti =(TextView) findViewById(R.id.tv_biaoti);
        tv_submit =(TextView) findViewById(R.id.tv_submit);
        tv_order_sn =(TextView) findViewById(R.id.tv_order_sn);
        tv_amount =(TextView) findViewById(R.id.tv_amount);
        tv_remit_trade_id =(TextView) findViewById(R.id.tv_remit_trade_id);
        tv_account_name =(TextView) findViewById(R.id.tv_account_name);
        tv_bank =(TextView) findViewById(R.id.tv_bank);
        tv_bank_account =(TextView) findViewById(R.id.tv_bank_account);
        iv_remit_img =(ImageView) findViewById(R.id.iv_remit_img);
        mFlowLayout =(FlowLayout) findViewById(R.id.mFlowLayout);
        tv_notice=(TextView) findViewById(R.id.tv_notice);
        iv_pay_amount =(ImageView) findViewById(R.id.iv_pay_amount);//查看详情
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops delivery of a pending remit response, so onSuccess cannot touch views after
        // destruction.
        DisposableUtil.dispose(mDisposable);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_offline_pay_confirmed;
    }

}
