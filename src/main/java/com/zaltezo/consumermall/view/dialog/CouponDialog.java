/*
 * A bottom popup that lists a shopping-cart item's coupons in a SimpleListView. The type given at
 * construction picks the row layout. TYPE_DESC rows, and rows for any unknown type, show name,
 * discount, validity range, user type and a received or not-received background; TYPE_EASY rows
 * are inflated but left unbound. Tapping get on a coupon not yet received sends a reCoupon request
 * with the logged-in user's token and id on an io thread. On success the message is toasted, the
 * coupon is marked received and the list is refreshed.
 */
package com.zaltezo.consumermall.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleListView;
import com.dalmemex.combineview.common.ViewHolder;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MerchantService;
import com.zaltezo.consumermall.model.remote.bean.ShopCartBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.TimeUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

public class CouponDialog extends PopupWindow {
    private ImageView iv_cancel;
    private SimpleListView mSimpleListView;
    private View window;
    private View view_bg;
    /**
     * Weak reference, so it does not by itself keep the context reachable; toasts read it with
     * get() when they are shown.
     */
    private WeakReference<Context> mContext;
    private List<ShopCartBean.GoodsListBean.CouponBean> list_coupon;
    /**
     * Created from the constructor's context before initView, because rows inflated by the adapter
     * use it.
     */
    private LayoutInflater inflater;
    /**
     * Defaults to TYPE_DESC; the second constructor sets it before initView, so the adapter reads
     * the chosen value.
     */
    private int type = TYPE_DESC;
    public static final int TYPE_DESC = 0;
    public static final int TYPE_EASY = 1;

    public CouponDialog(Context context, List<ShopCartBean.GoodsListBean.CouponBean> list_coupon) {
        this.list_coupon = list_coupon;
        inflater = LayoutInflater.from(context);
        initView(context);
    }

    public CouponDialog(Context activity, int type, List<ShopCartBean.GoodsListBean.CouponBean> list_coupon) {
        this.list_coupon = list_coupon;
        this.type = type;
        inflater = LayoutInflater.from(activity);
        initView(activity);
    }


    private void initView(Context activity) {
        mContext = new WeakReference<>(activity);
        window = LayoutInflater.from(activity).inflate(R.layout.dialog_coupon, null);
        iv_cancel = (ImageView) window.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSimpleListView = (SimpleListView) window.findViewById(R.id.mSimpleListView);
        view_bg = window.findViewById(R.id.view_bg);
        // The adapter stores the constructor's list reference itself; getCount calls size on it,
        // so the list must not be null.
        CouponAdapter couponAdapter = new CouponAdapter(list_coupon);
        mSimpleListView.setAdapter(couponAdapter);
        mSimpleListView.setDividerPadding(20);
        setContentView(window);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PopupWindowStyle);
        // Alpha 70 of 255, about 27% black, lighter than the 153 used by the date and area
        // pickers.
        setBackgroundDrawable(new ColorDrawable(Color.argb(70, 0, 0, 0)));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // view_bg is a view inside the layout that also closes the popup, separate from touches
        // outside the popup window.
        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public void show() {
        super.showAtLocation(window, Gravity.BOTTOM, 0, 0);
    }

    public void hide(){
        super.dismiss();
    }

    /**
     * As an inner class it reads the dialog's type and inflater directly and uses mContext for
     * toasts.
     */
    private class CouponAdapter extends SimpleListView.Adapter {

        private List<ShopCartBean.GoodsListBean.CouponBean> list_coupon;

        public CouponAdapter(List<ShopCartBean.GoodsListBean.CouponBean> list) {
            this.list_coupon = list;
        }

        @Override
        public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // viewType is ignored; the row layout depends only on the dialog's type, so every row
            // of one dialog uses the same holder class.
            if (type == TYPE_DESC) {
                return new CouponHolder(inflater.inflate(R.layout.item_dialog_coupon_item, null));
            } else if (type == TYPE_EASY) {
                return new CouponEasyHolder(inflater.inflate(R.layout.item_dialog_coupon_easy_item, null));
            } else {
                return new CouponHolder(inflater.inflate(R.layout.item_dialog_coupon_item, null));
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ShopCartBean.GoodsListBean.CouponBean couponBean = list_coupon.get(position);
            // Only CouponHolder rows are filled in; a CouponEasyHolder fails this check and keeps
            // its layout as inflated.
            if (holder instanceof CouponHolder) {
                ((CouponHolder) holder).tv_type_name.setText(couponBean.getCoupon_type_name());
                ((CouponHolder) holder).tv_coupon_sale_name.setText(couponBean.getCoupon_sale());
                // Start and end times are formatted separately by TimeUtil and joined with the
                // character 至 into one range string.
                String startDate = TimeUtil.getDateString(couponBean.getStart_time());
                String endDate =TimeUtil.getDateString(couponBean.getEnd_time());
                ((CouponHolder) holder).tv_time.setText(startDate + "至" + endDate);
                ((CouponHolder) holder).tv_user_type_name.setText(couponBean.getUser_type_name());
                // Any is_receiver value other than ServerFiled.NO, YES included, gets the received
                // background.
                if (couponBean.getIs_receiver() == ServerFiled.NO) {
                    ((CouponHolder) holder).ll_bg.setBackgroundResource(R.drawable.coupon_noget);
                } else {
                    ((CouponHolder) holder).ll_bg.setBackgroundResource(R.drawable.coupon_get);
                }

                ((CouponHolder) holder).tv_get.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click re-reads is_receiver, so after a successful request a second
                        // tap only shows a toast instead of sending again.
                        if (couponBean.getIs_receiver() == ServerFiled.YES) {
                            ToastUtil.showToast(mContext.get(), "已领取过该优惠劵");
                        } else {
                            // The request runs on an io thread and its result arrives on the main
                            // thread, where toasts and list updates can be made.
                            HttpHandler.create(MerchantService.class).reCoupon(
                                    LoginHelper.getToken(),
                                    LoginHelper.getLoginBean().getId(),
                                    couponBean.getId())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new TaskObserver<BaseBean>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onSuccess(BaseBean bean) {
                                            // Marks the bound coupon object itself as received,
                                            // then rebinds the rows, which switches its background
                                            // to coupon_get.
                                            ToastUtil.showToast(mContext.get(), bean.getMessage());
                                            couponBean.setIs_receiver(ServerFiled.YES);
                                            notifySetChange();
                                        }


                                        @Override
                                        public void onFailure(ExceptionBean ex) {

                                        }
                                    });
                        }
                    }
                });

            }

        }

        @Override
        public int getCount() {
            return list_coupon.size();
        }

        private class CouponHolder extends com.dalmemex.combineview.common.ViewHolder {
            private TextView tv_type_name;
            private TextView tv_coupon_sale_name;
            private TextView tv_time;
            private RelativeLayout ll_bg;
            private TextView tv_user_type_name;
            private TextView tv_get;

            public CouponHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindView() {
                tv_type_name = (TextView) findViewById(R.id.tv_type_name);
                tv_coupon_sale_name = (TextView) findViewById(R.id.tv_coupon_sale_name);
                tv_time = (TextView) findViewById(R.id.tv_time);
                tv_user_type_name = (TextView) findViewById(R.id.tv_user_type_name);
                tv_get = (TextView) findViewById(R.id.tv_get);
                // ll_bg must be a RelativeLayout in item_dialog_coupon_item, or this cast throws.
                ll_bg = (RelativeLayout) findViewById(R.id.ll_bg);
            }
        }

        /**
         * Defines no views and no bindView override; onBindViewHolder leaves these rows as
         * inflated.
         */
        private class CouponEasyHolder extends com.dalmemex.combineview.common.ViewHolder {
            public CouponEasyHolder(View itemView) {
                super(itemView);
            }
        }

    }
}
