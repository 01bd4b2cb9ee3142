/*
 * Drives a recycler list of searched goods. The cell holds the current result list, reports its
 * size and items to the SingleListCell base, and maps success, failure and refresh onto the base's
 * status handling, with a custom empty-state image. Each row is a BidHolder showing name,
 * popularity, optional price and sales, and an image; for a running activity it also shows a
 * discounted price with a countdown. The row's cart button checks login and account status and
 * validates the SpinEditView quantity against stock. It then posts an add-to-cart request and
 * broadcasts a cart-refresh event on success, while row taps go to an optional listener by
 * position.
 */
package com.zaltezo.consumermall.home.search;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.ShopCartService;
import com.zaltezo.consumermall.model.remote.bean.SearchListBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.ActivityCountDownTimer;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.SpinEditView;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumermall.view.status.SingleListCell;
import com.zaltezo.consumermall.view.status.StatusHolderCreator;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.simple.eventbus.EventBus;

public class SearchListCell extends SingleListCell<SearchListCell.BidHolder>
        implements DataSourceUpdater<SearchListBean> {
    private static final String TAG = "SearchListCell";
    /**
     * Null means nothing is loaded or the last load failed; updateSource replaces it wholesale
     * with the bean's list.
     */
    List<SearchListBean.ListBean> source;

    private OnItemClickListener onItemClick;

    public void setOnItemClickListener(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    interface OnItemClickListener {
        void onItemClick(int index);
    }

    // 构造函数中对空显示ViewType设置了一个默认的StatusView
    public SearchListCell() {
        // Only the empty status view is overridden: it reuses the default empty holder and just
        // swaps its image.
        addStatusViewCreator(QHStatusCell.STATUS_EMPTY, new StatusHolderCreator() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder createStatusHolder(LayoutInflater inflater,
                                                              ViewGroup container) {
                QHStatusCell.DefaultEmptyHolder defaultEmptyHolder =
                        new QHStatusCell.DefaultEmptyHolder(inflater, container);
                defaultEmptyHolder.ivImg.setImageResource(R.drawable.ic_no_good);
                return defaultEmptyHolder;
            }
        });
    }

    @Override
    protected BidHolder onCreateViewHolder(LayoutInflater inflater,
                                           ViewGroup parent,
                                           int viewType) {
        return new BidHolder(inflater.inflate(R.layout.item_goods, parent, false));
    }


    @Override
    protected void onBindViewHolder(BidHolder holder, int position) {
        holder.bindData(getItem(position));
        // The listener captures the position at bind time and is called only when one has been
        // set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.onItemClick(position);
                }
            }
        });
    }

    public SearchListBean.ListBean getItem(int position) {
        // Returns null instead of throwing when no list is loaded; with a list, an out-of-range
        // position still throws from List.get.
        return source != null ? source.get(position) : null;
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(source);
    }

    @Override
    public void notifyFailure() {
        // Clears the data before the base reacts, so getCount reflects the failure rather than the
        // previous results.
        source = null;
        super.notifyFailure();
    }

    public void forcePageRefresh() {
        // Drops the current results first, so the refresh starts from an empty list.
        source = null;
        beginPageRefresh();
    }


    @Override
    public void updateSource(SearchListBean datum) {
        // A null bean is treated as an empty result rather than an error; notifySuccess runs in
        // both cases.
        source = null == datum ? null : datum.getList();
        notifySuccess();
    }


    @layoutId(R.layout.item_goods)
    static class BidHolder extends RecyclerItemHolder
            implements DataViewBinder<SearchListBean.ListBean> {
        private Disposable mDisposable;
        private TextView tvPopularity, tvGoodsName, tvGoodsMoney, tvSelesVolum, tv_time;
        private ImageView ivGoodsPic;
        private TextView goods_id;
        private SpinEditView mEditView;
        private ImageView action_purchases;
        private Context context;
        private int invent_num;
        /**
         * One countdown per holder; because holders are recycled across rows, bindData cancels any
         * previous timer before binding new data.
         */
        private ActivityCountDownTimer timer;

        public BidHolder(View view) {
            super(view);
            context = view.getContext();
        }

        @Override
        protected void bindView() {

            tvPopularity = findViewById(R.id.tv_popularity);
            ivGoodsPic = findViewById(R.id.iv_goods_pic);
            tvSelesVolum = findViewById(R.id.tv_sales_volume);
            tvGoodsName = findViewById(R.id.tv_goods_name);
            tvGoodsMoney = findViewById(R.id.tv_goods_money);
            tv_time = findViewById(R.id.tv_time);
            goods_id = findViewById(R.id.goods_id);
            action_purchases = findViewById(R.id.action_purchases);
            mEditView = findViewById(R.id.mEditView);
        }

        @Override
        public void bindData(SearchListBean.ListBean data) {
            tvGoodsName.setText(data.getName());
            tvPopularity.setText(data.getCollect_num());
            if (data.getShop_price() != null) {
                tvGoodsMoney.setVisibility(View.VISIBLE);
                tvGoodsMoney.setText("¥ " + data.getShop_price());
            } else {
                tvGoodsMoney.setVisibility(View.GONE);
            }
            if (data.getCount_sales() != null) {
                tvSelesVolum.setVisibility(View.VISIBLE);
                tvSelesVolum.setText("销量：" + data.getCount_sales());
            } else {
                tvSelesVolum.setVisibility(View.GONE);
            }
            // The goods id is kept as this view's text and read back by the cart button, so the
            // request always uses the id of the row currently bound.
            goods_id.setText(data.getId().toString());


            GlideHelper.loadImage(context, data.getImages_url(), ivGoodsPic);
            // Without cancelling, a timer left over from the row this holder showed before would
            // keep writing into tv_time.
            if (timer != null) {
                timer.cancel();
            }
            // A running activity replaces the normal price text with its minimum price. leftSecs
            // is converted to milliseconds: for example, 90 seconds gives a 90000 ms countdown
            // ticking every 1000 ms.
            if (data.getActivityInfo() != null && data.getActivityInfo().getLeftSecs() > 0) {
                tv_time.setVisibility(View.VISIBLE);
                tvGoodsMoney.setText("¥" + data.getActivityInfo().getAct_min_price());
                timer = new ActivityCountDownTimer(data.getActivityInfo().getLeftSecs() * 1000, 1000, tv_time);
                timer.start();
            } else {
                tv_time.setVisibility(View.GONE);
            }

            // Stock arrives as a string, and a non-numeric value makes parseInt throw during
            // binding.
            invent_num = Integer.parseInt(data.getInvent_stock());
            action_purchases.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guests are sent to the login screen and nothing is added to the cart.
                    if (!LoginHelper.isLogin()) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        return;
                    }

                    // A logged-in account whose status is not "1" is refused with a toast; when no
                    // login bean is available this check is skipped.
                    if (LoginHelper.getLoginBean() != null && !LoginHelper.getLoginBean().getStatus().equals("1")) {
                        ToastUtil.showToast(context, "账户异常，无法购物");
                        return;
                    }

                    String GoodsId = goods_id.getText().toString();
                    // The quantity must be positive and strictly below stock. With 5 in stock, a
                    // quantity of 4 is sent, but 5 shows the over-stock toast.
                    if (mEditView.getEditTextStr() > 0) {
                        if (invent_num > mEditView.getEditTextStr()) {
                            // The request runs on the io scheduler, and its result is delivered on
                            // the main thread, where the toasts are shown.
                            HttpHandler.create(ShopCartService.class)
                                    .addCartlistAction(LoginHelper.getToken(), GoodsId, String.valueOf(mEditView.getEditTextStr()), "")
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new TaskObserver<BaseBean>() {
                                        @Override
                                        public void onSuccess(BaseBean baseBean) {
                                            ToastUtil.showToast(context, baseBean.getMessage());
                                            // Subscribers registered for the "getShopcartList" tag
                                            // receive this empty payload as a signal to reload the
                                            // cart.
                                            EventBus.getDefault().post("", "getShopcartList");
                                        }

                                        @Override
                                        public void onFailure(ExceptionBean exceptionBean) {
                                            ToastUtil.showToast(context, exceptionBean.getMessage());
                                        }

                                        @Override
                                        public void onSubscribe(Disposable disposable) {
                                            // The subscription handle is kept on the holder,
                                            // replacing any handle stored by an earlier tap.
                                            mDisposable = disposable;
                                        }
                                    });
                        } else {
                            ToastUtil.showToast(context, "商品数量超过库存");
                        }
                    } else {
                        ToastUtil.showToast(context, "请添加数量");
                    }
                }
            });
        }
    }
}
