/*
 * Shows a list of coupons in a bottom popup and lets the user claim one. The constructors store
 * the list and a row style, then initView inflates the dialog layout and makes the close icon and
 * background area dismiss it. It then hands the list to the inner CouponAdapter. The adapter picks
 * a row holder by type and, for the detailed row, fills in price, validity and claim state.
 * Tapping the claim button calls reCoupon; on success the coupon is marked as received in the
 * shared list item.
 */
package com.zaltezo.consumermall.home.goods;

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
import com.zaltezo.consumermall.model.remote.bean.GoodsInfoBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.TimeUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Description :优惠券对话框
 */
public class CouponDialog extends PopupWindow {

    private View window;
    private ImageView iv_cancel;
    private SimpleListView mSimpleListView;
    private View view_bg;
    private List<GoodsInfoBean.CouponListBean> list_coupon;
    private LayoutInflater inflater;
    /**
     * Held weakly so the popup does not keep the context alive; toasts read it back through get().
     */
    private WeakReference<Context> mContext;
    /**
     * Chooses the row layout in onCreateHolder. The two-argument constructor leaves it at
     * TYPE_DESC, and any value other than TYPE_EASY also gets the detailed row.
     */
    private int type = TYPE_DESC;
    public static final int TYPE_DESC = 0;
    public static final int TYPE_EASY = 1;

    public CouponDialog(Context context, int type, List<GoodsInfoBean.CouponListBean> list_coupon) {
        super();
        // list_coupon and inflater are assigned before initView, because initView passes the list
        // to CouponAdapter and the adapter inflates rows with inflater.
        this.list_coupon = list_coupon;
        this.type = type;
        inflater = LayoutInflater.from(context);
        initView(context);
    }

    public CouponDialog(Context context, List<GoodsInfoBean.CouponListBean> list_coupon) {
        super();
        this.list_coupon = list_coupon;
        inflater = LayoutInflater.from(context);
        initView(context);
    }


    private void initView(Context context) {
        mContext = new WeakReference<Context>(context);
        // Inflated with no parent, so the root's own layout params are dropped and the width and
        // height set on the popup below govern its size.
        window = LayoutInflater.from(context).inflate(R.layout.dialog_coupon, null);
        iv_cancel = window.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSimpleListView = window.findViewById(R.id.mSimpleListView);
        view_bg = window.findViewById(R.id.view_bg);

        CouponAdapter couponAdapter = new CouponAdapter(list_coupon);
        mSimpleListView.setAdapter(couponAdapter);
        mSimpleListView.setDividerPadding(20);
        setContentView(window);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A translucent black background (alpha 70 of 255). With focusable and outside-touchable
        // also set, a touch outside the content dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(Color.argb(70, 0, 0, 0)));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // view_bg is part of the popup's content, so taps on it close the dialog just as the close
        // icon does.
        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public void show() {
        showAtLocation(window, Gravity.BOTTOM, 0, 0);
    }

    public void hide() {
        dismiss();
    }


    private class CouponAdapter extends SimpleListView.Adapter {

        /**
         * The same list object the dialog received, so setIs_reciever during a claim also changes
         * the caller's item.
         */
        private List<GoodsInfoBean.CouponListBean> list_coupon;


        public CouponAdapter(List<GoodsInfoBean.CouponListBean> list_coupon) {
            this.list_coupon = list_coupon;
        }

        @Override
        public int getCount() {
            return NullableUtil.listSize(list_coupon);
        }

        @Override
        public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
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

            final GoodsInfoBean.CouponListBean couponBean = list_coupon.get(position);
            if (holder instanceof CouponHolder) {
                final CouponHolder holder_new = ((CouponHolder) holder);
                holder_new.tv_type_name.setText(couponBean.getCoupon_type_name());
                // Type "1" shows a fixed amount: sale "20" gives "¥20". Type "2" shows a discount
                // in tenths: "85" gives 85 / 10 = 8.5 and the text "8.5折". Any other type leaves
                // the view's text unchanged.
                if (couponBean.getCoupon_type().equals("1")) {
                    holder_new.tv_coupon_sale_name.setText("¥" + couponBean.getCoupon_sale());
                } else if (couponBean.getCoupon_type().equals("2")) {

                    holder_new.tv_coupon_sale_name.setText(Double.valueOf(couponBean.getCoupon_sale()) / 10 + "折");
                }

                holder_new.tv_time.setText(TimeUtil.getDateString(couponBean.getStart_time()) + "至" + TimeUtil.getDateString(couponBean.getEnd_time()));
                holder_new.tv_user_type_name.setText(couponBean.getUser_type_name());


                // A flag of 0 shows the unclaimed label and the coupon_noget background; any other
                // value shows the claimed look.
                if (couponBean.getIs_reciever() == 0) {
                    holder_new.tv_get.setText("立即" + "\n" + "领取");
                    holder_new.ll_bg.setBackgroundResource(R.drawable.coupon_noget);
                } else {
                    holder_new.tv_get.setText("已经" + "\n" + "领取");
                    holder_new.ll_bg.setBackgroundResource(R.drawable.coupon_get);
                }
                holder_new.tv_get.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only a flag of exactly 1 blocks a new claim, with a toast. Any other
                        // value sends reCoupon with the token, the logged-in user's id and the
                        // coupon id.
                        if (couponBean.getIs_reciever() == 1) {
                            ToastUtil.showToast(mContext.get(), "已领取过该优惠劵");
                        } else {
                            HttpHandler.create(MerchantService.class).reCoupon(LoginHelper.getToken(), LoginHelper.getLoginBean().getId(), couponBean.getId())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new TaskObserver<BaseBean>() {
                                        @Override
                                        public void onSuccess(BaseBean baseBean) {
                                            ToastUtil.showToast(mContext.get(), baseBean.getMessage());
                                            // The flag is written on the shared bean before
                                            // notifySetChange, so a later bind of this row takes
                                            // the claimed branch of the flag check above. The
                                            // background of this holder is also switched at once.
                                            couponBean.setIs_reciever(1);
                                            holder_new.ll_bg.setBackgroundResource(R.drawable.coupon_get);
                                            notifySetChange();
                                        }

                                        @Override
                                        public void onFailure(ExceptionBean exceptionBean) {
                                            // Failures show the exception's own message, not the
                                            // status text that ExceptionConstant.statusCovert
                                            // produces elsewhere.
                                            ToastUtil.showToast(mContext.get(), exceptionBean.getMessage());
                                        }

                                        @Override
                                        public void onSubscribe(Disposable disposable) {

                                        }
                                    });
                        }

                    }
                });
            }
        }

        /**
         * Holds the views of one detailed coupon row; bindView looks each of them up by id in the
         * inflated item layout.
         */
        private class CouponHolder extends ViewHolder {


            private TextView tv_type_name;
            private TextView tv_coupon_sale_name;
            private TextView tv_time;
            private TextView tv_user_type_name;
            private TextView tv_get;
            private RelativeLayout ll_bg;

            public CouponHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindView() {
                tv_type_name = findViewById(R.id.tv_type_name);
                tv_coupon_sale_name = findViewById(R.id.tv_coupon_sale_name);
                tv_time = findViewById(R.id.tv_time);
                tv_user_type_name = findViewById(R.id.tv_user_type_name);
                tv_get = findViewById(R.id.tv_get);
                ll_bg = findViewById(R.id.ll_bg);
            }
        }

        /**
         * Used for TYPE_EASY rows; it looks up no views of its own.
         */
        private class CouponEasyHolder extends ViewHolder {
            public CouponEasyHolder(View itemView) {
                super(itemView);
            }

        }
    }


}
