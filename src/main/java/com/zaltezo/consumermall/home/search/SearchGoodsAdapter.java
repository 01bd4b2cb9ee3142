/*
 * Adapter for the goods search results, built on LoadMoreAdapter, that keeps every page passed to
 * addList in one growing list. Each row binds one item: name, popularity, price, sales and image,
 * plus the activity price and a countdown while an activity is running. A row tap goes to the
 * listener set through setOnItemClickListener. The cart button sends the chosen quantity to the
 * cart service after login, account-status and stock checks. The pType given to the constructor is
 * passed straight to LoadMoreAdapter.
 */
package com.zaltezo.consumermall.home.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltezo.common.util.annotation.layoutId;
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
import com.zaltezo.consumermall.view.loadmorerecyclerview.CommonRcViewHolder;
import com.zaltezo.consumermall.view.loadmorerecyclerview.LoadMoreAdapter;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class SearchGoodsAdapter extends LoadMoreAdapter {

    private OnItemClickListener onItemClick;
    private List<SearchListBean.ListBean> list;

    public SearchGoodsAdapter(int pType) {
        super(pType);
        list = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, so pages accumulate; a null list is ignored and triggers no
     * notify.
     */
    public void addList(List<SearchListBean.ListBean> listBeans) {
        if (listBeans != null) {
            list.addAll(listBeans);
            notifyDataSetChanged();
        }
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(list);
    }

    @Override
    public CommonRcViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new BidHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods, parent, false));
    }

    /**
     * Only BidHolder rows at positions inside the list are bound here; positions at or past
     * list.size() are left unbound.
     */
    @Override
    public void loadData(CommonRcViewHolder target, int position) {
        if (target instanceof BidHolder && list != null && position < list.size()) {
            ((BidHolder) target).bindData(list.get(position));
        }
    }

    @layoutId(R.layout.item_goods)
    public class BidHolder extends CommonRcViewHolder {

        private TextView tvPopularity;
        private ImageView ivGoodsPic;
        private TextView tvSelesVolum;
        private TextView tvGoodsName;
        private TextView tvGoodsMoney, goods_id;
        private TextView tv_time;
        private Context context;
        private ImageView action_purchases;
        private Disposable mDisposable;
        private SpinEditView mEditView;
        /**
         * Stock for the bound item, parsed again on each bind; the cart click compares the chosen
         * quantity with it.
         */
        private int invent_num;
        /**
         * Countdown for the bound item, kept so that a later bind of this reused holder can cancel
         * it.
         */
        private ActivityCountDownTimer timer;

        public BidHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            tvPopularity = itemView.findViewById(R.id.tv_popularity);
            ivGoodsPic = itemView.findViewById(R.id.iv_goods_pic);
            tvSelesVolum = itemView.findViewById(R.id.tv_sales_volume);
            tvGoodsName = itemView.findViewById(R.id.tv_goods_name);
            tvGoodsMoney = itemView.findViewById(R.id.tv_goods_money);
            tv_time = itemView.findViewById(R.id.tv_time);
            goods_id = itemView.findViewById(R.id.goods_id);
            action_purchases = itemView.findViewById(R.id.action_purchases);
            mEditView =itemView. findViewById(R.id.mEditView);
        }

        public void bindData(final SearchListBean.ListBean data) {
            if (data == null) {
                return;

            }
            tvGoodsName.setText(data.getName());
            tvPopularity.setText(data.getCollect_num());
            // Views hidden for one item are shown again for the next, since holders are reused
            // across items.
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
            goods_id.setText(data.getId().toString());
            GlideHelper.loadImage(context, data.getImages_url(), ivGoodsPic);
            // Cancelling first keeps the previous item's countdown from writing into tv_time after
            // the holder is bound to another item.
            if (timer != null) {
                timer.cancel();
            }
            // A running activity replaces the shop price with its minimum price and counts down in
            // whole seconds; for example, 90 seconds left gives a 90000 ms timer ticking every
            // 1000 ms.
            if (data.getActivityInfo() != null && data.getActivityInfo().getLeftSecs() > 0) {
                tv_time.setVisibility(View.VISIBLE);
                tvGoodsMoney.setText("¥" + data.getActivityInfo().getAct_min_price());
                timer = new ActivityCountDownTimer(data.getActivityInfo().getLeftSecs() * 1000, 1000, tv_time);
                timer.start();
            } else {
                tv_time.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(data);
                    }
                }
            });
            // Integer.parseInt needs a decimal stock string; null or non-numeric text throws
            // NumberFormatException during binding.
            invent_num = Integer.parseInt(data.getInvent_stock());
            action_purchases.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A guest is sent to LoginActivity and nothing is added. A logged-in user
                    // whose stored status is not "1" gets a warning toast, and if no login bean is
                    // stored the status check is skipped.
                    if (!LoginHelper.isLogin()) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        return;
                    }

                    if(LoginHelper.getLoginBean()!=null){
                        if (!LoginHelper.getLoginBean().getStatus().equals("1")) {
                            ToastUtil.showToast(context,"账户异常，无法购物");
                            return;
                        }
                    }


                    // The id is read from the goods_id TextView filled in bindData, so it matches
                    // the item last bound to this holder.
                    String goods_id = BidHolder.this.goods_id.getText().toString();
                    // The quantity must be above 0 and strictly below stock. With stock 5, a
                    // quantity of 4 is sent, 5 is refused with a stock toast, and 0 gets a prompt
                    // to add a quantity.
                    if (mEditView.getEditTextStr() >0) {
                        if (invent_num > mEditView.getEditTextStr()) {
                            HttpHandler.create(ShopCartService.class).addCartlistAction(LoginHelper.getToken(), goods_id, String.valueOf(mEditView.getEditTextStr()), "").subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new TaskObserver<BaseBean>() {
                                        @Override
                                        public void onSuccess(BaseBean baseShopCart) {
                                            ToastUtil.showToast(context, baseShopCart.getMessage());
                                            // Posts an empty string tagged getShopcartList on the
                                            // default EventBus, so subscribers of that tag can
                                            // reload the cart.
                                            EventBus.getDefault().post("", "getShopcartList");
                                        }

                                        @Override
                                        public void onFailure(ExceptionBean exceptionBean) {
                                            ToastUtil.showToast(context, exceptionBean.getMessage());
                                        }

                                        @Override
                                        public void onSubscribe(Disposable disposable) {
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

    /**
     * List.get throws IndexOutOfBoundsException for an index outside the items added so far.
     */
    public SearchListBean.ListBean getItem(int index) {
        return list.get(index);
    }

    /**
     * Rows read this field only when clicked, so a listener set after binding still applies; with
     * null, taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClickListener {
        void onItemClick(SearchListBean.ListBean data);
    }
}
