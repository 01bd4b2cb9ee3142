/*
 * Lists one merchant's coupons in pages from MerchantService, using the merchant id from the
 * hosting activity's "id" extra, and lets the user claim a coupon from its row. Paging runs in a
 * cycle: a new CouponListAdapter resets page, the list's load-more callback calls getCouponList,
 * and each successful response appends rows and advances page. The cycle ends when a page has
 * fewer than 5 coupons. Pull-to-refresh restarts it with a new adapter. List and claim
 * subscriptions all go into one CompositeDisposable, which is cleared in onDestroy.
 */
package com.zaltezo.consumermall.home.merchant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MerchantService;
import com.zaltezo.consumermall.model.remote.bean.SellerCouponBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.TimeUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.loadmorerecyclerview.CommonRcViewHolder;
import com.zaltezo.consumermall.view.loadmorerecyclerview.LoadMoreAdapter;
import com.zaltezo.consumermall.view.loadmorerecyclerview.LoadMoreRecyclerView;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends GenericFragment
{
    private LoadMoreRecyclerView mSimpleListView;
    private RefreshLayout mRefreshLayout;
    /**
     * Next page to request, sent as text; it advances after each successful page and is reset by
     * every CouponListAdapter constructor.
     */
    private int page = Constant.SERVER_FIRST_INDEX;
    /**
     * Every list request and every claim request overwrites this; all of them are also kept in
     * mCompositeDisposable, which onDestroy clears.
     */
    private Disposable mDisposable;
    /**
     * Collects every subscription this fragment starts; clearing it in onDestroy disposes all of
     * them, claim requests included.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // No request is made here; the first page is fetched when the list calls onloadMore on the
        // listener set below.
        couponListAdapter = new CouponListAdapter(LoadMoreAdapter.TYPE_LOADING);
        mSimpleListView.setLoadMoreAdapter(couponListAdapter);
        mSimpleListView.setManager();
        mSimpleListView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onloadMore()
            {
                getCouponList();
            }
        });

        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // Refresh swaps in an empty adapter, which sets page back to 1, and leaves
                // fetching to the load-more listener. That listener also closes the refresh
                // indicator as it starts a load. A page still on its way is dropped first.
                DisposableUtil.dispose(mDisposable);
                couponListAdapter = new CouponListAdapter(LoadMoreAdapter.TYPE_LOADING);
                mSimpleListView.setLoadMoreAdapter(couponListAdapter);
                mSimpleListView.setManager();
                // Registered again because getCouponList may have removed the listener after a
                // short page.
                mSimpleListView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                    @Override
                    public void onloadMore()
                    {

                        mRefreshLayout.onRefreshComplete();
                        getCouponList();
                    }
                });
            }

            @Override
            public void onCancel()
            {

            }
        });
    }

    private void getCouponList()
    {
        // Sends the page number as text, so page 2 becomes "2", together with two empty strings
        // and the merchant id. The request runs on io and delivers on the main thread. A failure
        // is ignored, so page is unchanged and the next onloadMore repeats the same page.
        HttpHandler.create(MerchantService.class)
                .getSellerCouponList(LoginHelper.getToken(),
                        page + "",
                        "",
                        "",
                        getActivity().getIntent().getStringExtra("id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<SellerCouponBean>()
                        {
                            @Override
                            public void onSuccess(SellerCouponBean sellerCouponBean)
                            {
                                List<SellerCouponBean.ListBean> list = sellerCouponBean.getList();

                                // A single child view marks the first response on a fresh list.
                                // With coupons, a normal adapter replaces the loading one, and its
                                // constructor puts page back to the first index before page++
                                // below advances it.
                                if(mSimpleListView.getChildCount() == 1 && list != null && list.size() > 0)
                                {
                                    couponListAdapter = new CouponListAdapter(LoadMoreAdapter.TYPE_NORMAL);
                                    mSimpleListView.setLoadMoreAdapter(couponListAdapter);
                                    mSimpleListView.setManager();
                                }

                                // An empty first response installs an empty-type adapter, and the
                                // short-page check then ends paging.
                                if(mSimpleListView.getChildCount() == 1 && ( list == null || list.size() == 0))
                                {
                                    couponListAdapter = new CouponListAdapter(LoadMoreAdapter.TYPE_EMPTY);
                                    mSimpleListView.setLoadMoreAdapter(couponListAdapter);
                                    mSimpleListView.setManager();
                                }

                                // Under 5 coupons, null included, is treated as the last page. For
                                // example, 4 coupons add 4 rows and remove the listener, while 5
                                // or more leave it so the next page gets requested.
                                if(list == null || list.size() < 5)
                                {
                                    couponListAdapter.setNoloadMoreText();
                                    mSimpleListView.setOnLoadMoreListener(null);
                                }

                                couponListAdapter.addList(list);
                                // Incremented even for the last page; only a new adapter resets
                                // it.
                                page++;
                            }

                            @Override
                            public void onSubscribe(Disposable d)
                            {
                                mDisposable = d;
                                mCompositeDisposable.add(d);
                            }

                            @Override
                            public void onFailure(ExceptionBean exceptionBean)
                            {

                            }
                        }
                        );
    }

    @Override
    protected void bindView()
    {
        mSimpleListView = (LoadMoreRecyclerView) findViewById(R.id.mSimpleListView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.mRefreshLayout);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // mDisposable is also in the composite, so this ends the latest request first and clear()
        // disposes the rest.
        DisposableUtil.dispose(mDisposable);
        mCompositeDisposable.clear();
    }

    @Override
    protected int getFragmentLayout()
    {
        return R.layout.fragment_merchant_coupon;
    }

    private CouponListAdapter couponListAdapter;

    private class CouponListAdapter extends LoadMoreAdapter
    {
        private List<SellerCouponBean.ListBean> list = new ArrayList<>();

        /**
         * Starts with an empty list and resets the outer page, so every replacement adapter pages
         * from the first index.
         */
        public CouponListAdapter(int layoutType)
        {
            super(layoutType);
            list = new ArrayList<>();
            page = Constant.SERVER_FIRST_INDEX;
        }

        /**
         * Appends one page of coupons; null or empty input leaves the rows unchanged.
         */
        public void addList(List<SellerCouponBean.ListBean> coupons)
        {
            if(coupons != null)
            {
                if(coupons.size() > 0)
                {
                    list.addAll(coupons);
                }
            }
        }

        @Override
        public int getCount()
        {
            return NullableUtil.listSize(list);
        }

        @Override
        public CommonRcViewHolder getViewHolder(ViewGroup parent, int viewType)
        {
            return new CouponHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_merchant_coupon,parent,false));
        }

        @Override
        public void loadData(CommonRcViewHolder holder, int position)
        {
            // Positions past the loaded coupons are skipped, so such a row is left as it is.
            if(holder instanceof CouponHolder && position < list.size())
            {
                final SellerCouponBean.ListBean listBean = list.get(position);
                final CouponHolder viewHolder = (CouponHolder) holder;
                // A type-1 coupon shows its amount after a currency sign. Type 2 divides the value
                // by 10 for the discount label, so "85" becomes 8.5. Any other type leaves tv_name
                // as the recycled holder last had it.
                if(listBean.getCoupon_type().equals("1"))//满减类型
                {
                    viewHolder.tv_name.setText("¥" + listBean.getCoupon_sale());
                }
                else if(listBean.getCoupon_type().equals("2"))//折扣类型
                {
                    viewHolder.tv_name.setText( (Double.valueOf(listBean.getCoupon_sale()) / 10) + "折");
                }
                // Validity range from the start and end times, each formatted by
                // TimeUtil.getDateString.
                viewHolder.tv_time.setText("有效期 " + TimeUtil.getDateString(listBean.getStart_time())+" 至 "+ TimeUtil.getDateString(listBean.getEnd_time()));
                // is_receiver of 1 draws the row in the claimed, gray state; any other value draws
                // it as claimable on the red background.
                if(listBean.getIs_receiver() == 1)//已领取
                {
                    viewHolder.tv_get.setText("已经\n领取");
                    viewHolder.rl_coupon.setBackgroundResource(R.drawable.coupon_gray);
                }
                else
                {
                    viewHolder.tv_get.setText("立即\n领取");
                    viewHolder.rl_coupon.setBackgroundResource(R.drawable.coupon_red);
                }

                // Set on every bind, so it captures this row's coupon and holder. A tap sends a
                // claim with the token, the logged-in user's id and this coupon's id, and it does
                // not check is_receiver first.
                viewHolder.tv_get.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        HttpHandler.create(MerchantService.class)
                                .reCoupon(LoginHelper.getToken(),LoginHelper.getLoginBean().getId(),listBean.getId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new TaskObserver<BaseBean>()
                                {
                                    @Override
                                    public void onSuccess(BaseBean baseBean)
                                    {
                                        ToastUtil.showToast(getActivity(),baseBean.getMessage());
                                        // Only the view changes: itemView turns gray while
                                        // listBean keeps its is_receiver value, so when this
                                        // position is bound again its look comes from that
                                        // original value.
                                        viewHolder.itemView.setBackgroundResource(R.drawable.coupon_gray);
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d)
                                    {
                                        mDisposable = d;
                                        mCompositeDisposable.add(d);
                                    }

                                    @Override
                                    public void onFailure(ExceptionBean exceptionBean)
                                    {
                                        // On failure the only effect is a toast with the error
                                        // message.
                                        ToastUtil.showToast(getActivity(),exceptionBean.getMessage());
                                    }
                                });
                    }
                });
                // Shows the minimum spend taken from coupon_limit.
                viewHolder.tv_coupon_type.setText("满" + listBean.getCoupon_limit() + "元使用");
            }
        }
    }

    /**
     * Views for one coupon row; rl_coupon carries the claimed or claimable background set in
     * loadData.
     */
    private class CouponHolder extends CommonRcViewHolder
    {
        TextView tv_name,tv_time,tv_get,tv_coupon_type;
        RelativeLayout rl_coupon;
        public CouponHolder(View view)
        {
            super(view);
            tv_name = (TextView) getView(R.id.tv_name);
            tv_time = (TextView) getView(R.id.tv_time);
            tv_get = (TextView) getView(R.id.tv_get);
            tv_coupon_type = (TextView) getView(R.id.tv_coupon_type);
            rl_coupon = (RelativeLayout) getView(R.id.rl_coupon);
        }
    }
}
