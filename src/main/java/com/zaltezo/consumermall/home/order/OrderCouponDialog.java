/*
 * Shows the order's coupons in a popup pinned to the bottom of the screen and lets the user claim
 * the ones not yet claimed. The constructors store the coupon list and row type, then initView
 * inflates the content, makes the close icon and backdrop area dismiss the popup, and hands the
 * same list to an inner adapter. The adapter picks a row layout by type but fills only the
 * detailed rows. Their claim button calls the coupon service on an IO thread, then on the main
 * thread marks the coupon claimed and refreshes the list.
 */
package com.zaltezo.consumermall.home.order;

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
import com.zaltezo.consumermall.model.remote.bean.ConfirmOrderBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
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

public class OrderCouponDialog extends PopupWindow {
    /**
     * Row style selector: TYPE_DESC rows show full coupon details with a claim button, and
     * TYPE_EASY rows use a simpler layout; the adapter treats any other value as TYPE_DESC.
     */
    public static final int TYPE_DESC = 0;
    public static final int TYPE_EASY = 1;
    private int type = TYPE_DESC;
    private View view_bg;
    private SimpleListView mSimpleListView;
    /**
     * Only this reference is weak, so get() can return null once the context is gone, and that
     * result goes straight to the toasts.
     */
    private WeakReference<Context> mContext;
    private View window;
    private ImageView iv_cancel;
    /**
     * The adapter holds this same list object, and a successful claim changes an entry's
     * is_receiver flag in place.
     */
    private List<ConfirmOrderBean.GoodsListBean.CouponBean> list_coupon;
    private LayoutInflater inflater;

    /**
     * type is assigned before initView builds the adapter, so rows are created with the caller's
     * style.
     */
    public OrderCouponDialog(Context context, int type, List<ConfirmOrderBean.GoodsListBean.CouponBean> list_coupon) {
        this.list_coupon = list_coupon;
        this.type = type;
        inflater = LayoutInflater.from(context);
        initView(context);

    }

    /**
     * Leaves type at its TYPE_DESC initial value.
     */
    public OrderCouponDialog(Context context, List<ConfirmOrderBean.GoodsListBean.CouponBean> list_coupon) {
        this.list_coupon = list_coupon;
        inflater = LayoutInflater.from(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = new WeakReference<Context>(context);
        window = LayoutInflater.from(context).inflate(R.layout.dialog_coupon, null);
        iv_cancel = (ImageView) window.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mSimpleListView = (SimpleListView) window.findViewById(R.id.mSimpleListView);
        view_bg = window.findViewById(R.id.view_bg);
        // Passing the shared list means a flag changed on a coupon shows up when rows are rebound.
        CouponAdapter adapter = new CouponAdapter(list_coupon);
        mSimpleListView.setAdapter(adapter);
        mSimpleListView.setDividerPadding(20);
        setContentView(window);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PopupWindowStyle);
        // Backdrop is black at alpha 70 of 255; with focusable and outside-touchable set, a back
        // press or a tap outside the popup closes it.
        setBackgroundDrawable(new ColorDrawable(Color.argb(70, 0, 0, 0)));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // view_bg sits inside the inflated layout, so tapping it closes the popup the same way
        // iv_cancel does.
        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Bottom gravity with zero offsets, combined with match-parent width and wrap-content height,
     * places the popup full-width along the bottom edge.
     */
    public void show() {
        super.showAtLocation(window, Gravity.BOTTOM, 0, 0);
    }

    public void hide() {
        super.dismiss();
    }

    private class CouponAdapter extends SimpleListView.Adapter {
        private List<ConfirmOrderBean.GoodsListBean.CouponBean> list_coupon;

        public CouponAdapter(List<ConfirmOrderBean.GoodsListBean.CouponBean> list_coupon) {
            this.list_coupon = list_coupon;
        }

        @Override
        public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Any type other than TYPE_EASY gets the detailed layout and holder.
            if (type == TYPE_DESC) {
                return new CouponHolder(inflater.inflate(R.layout.item_dialog_coupon_item, null));
            } else if (type == TYPE_EASY) {
                return new CouponEasyHolder(inflater.inflate(R.layout.item_dialog_coupon_easy_item, null));
            } else {
                return new CouponHolder(inflater.inflate(R.layout.item_dialog_coupon_item, null));
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // position runs from 0 to getCount() - 1, which is the list size.
            final ConfirmOrderBean.GoodsListBean.CouponBean couponBean = list_coupon.get(position);
            // A CouponEasyHolder gets no data here and keeps its inflated layout as is.
            if (viewHolder instanceof CouponHolder) {
                final CouponHolder holder = (CouponHolder) viewHolder;
                holder.tv_type_name.setText(couponBean.getCoupon_type_name());
                holder.tv_coupon_sale_name.setText(couponBean.getCoupon_sale());
                // Start and end times are each formatted by TimeUtil and joined with "至" between
                // them to show the valid period.
                holder.tv_time.setText(TimeUtil.getDateString(couponBean.getStart_time()) + "至" + TimeUtil.getDateString(couponBean.getEnd_time()));
                holder.tv_user_type_name.setText(couponBean.getUser_type_name());
                // is_receiver 0 means unclaimed and picks the unclaimed background; any other
                // value shows the claimed one.
                if (couponBean.getIs_receiver() == 0) {
                    holder.ll_bg.setBackgroundResource(R.drawable.coupon_noget);
                } else {
                    holder.ll_bg.setBackgroundResource(R.drawable.coupon_get);
                }
                holder.tv_get.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A coupon already marked 1 only gets a toast, and no request is sent.
                        if (couponBean.getIs_receiver() == 1) {
                            ToastUtil.showToast(mContext.get(), "已领取过该优惠劵");
                        } else {
                            // The request sends the login token, the logged-in user's id and the
                            // coupon id. It runs on an IO thread, and results come back on the
                            // main thread so the views can be changed.
                            HttpHandler.create(MerchantService.class)
                                    .reCoupon(LoginHelper.getToken(), LoginHelper.getLoginBean().getId(), couponBean.getId())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new TaskObserver<BaseBean>() {
                                        @Override
                                        public void onSuccess(BaseBean bean) {
                                            ToastUtil.showToast(mContext.get(), bean.getMessage());
                                            // Marking the shared bean claimed makes a second tap
                                            // toast instead of requesting again, and makes later
                                            // rebinds keep the claimed background.
                                            couponBean.setIs_receiver(1);
                                            holder.ll_bg.setBackgroundResource(R.drawable.coupon_get);
                                            notifySetChange();
                                        }

                                        @Override
                                        public void onFailure(ExceptionBean bean) {
                                            // The error message is shown and the coupon stays
                                            // unclaimed, so the user can tap again.
                                            ToastUtil.showToast(mContext.get(), bean.getMessage());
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

        @Override
        public int getCount() {
            return list_coupon.size();
        }

        /**
         * Holds the detailed row's views; the fields are filled in bindView, not in the
         * constructor.
         */
        private class CouponHolder extends ViewHolder {
            private TextView tv_type_name, tv_coupon_sale_name, tv_time, tv_user_type_name, tv_get;
            private RelativeLayout ll_bg;

            public CouponHolder(View view) {
                super(view);
            }

            @Override
            protected void bindView() {
                tv_type_name = (TextView) findViewById(R.id.tv_type_name);
                tv_coupon_sale_name = (TextView) findViewById(R.id.tv_coupon_sale_name);
                tv_time = (TextView) findViewById(R.id.tv_time);
                tv_user_type_name = (TextView) findViewById(R.id.tv_user_type_name);
                tv_get = (TextView) findViewById(R.id.tv_get);
                ll_bg = (RelativeLayout) findViewById(R.id.ll_bg);
            }
        }

        private class CouponEasyHolder extends ViewHolder {

            public CouponEasyHolder(View view) {
                super(view);
            }

        }
    }
}
