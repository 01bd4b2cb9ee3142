/*
 * Hosts the home page: a header with location, search and message entries above a pull-to-refresh
 * list fed by IndexAdapter. Each refresh requests the index data with the login token on an io
 * thread and hands the result to the adapter on the main thread. Clicks from the list's cells come
 * back through one listener, which turns each index into an activity launch or an event bus post.
 * The fragment stays registered on the event bus from onCreate to onDestroy, so a region chosen
 * elsewhere updates the location label and restarts the refresh.
 */
package com.zaltezo.consumermall.home.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.home.goods.GoodsDetailActivity;
import com.zaltezo.consumermall.home.merchant.MerchantActivity;
import com.zaltezo.consumermall.home.mine.message.SystemMessageActivity;
import com.zaltezo.consumermall.home.search.SearchActivity;
import com.zaltezo.consumermall.home.search.SearchGoodsActivity;
import com.zaltezo.consumermall.home.search.SearchHistoryActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.IndexService;
import com.zaltezo.consumermall.model.remote.bean.IndexBean;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.NetworkExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.NetUtil;
import com.zaltezo.consumermall.util.SharedPreferencesUtil;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Description:首页
 */
public class IndexFragment extends GenericFragment {
    private static final String TAG = "IndexFragment";

    private TextView tvLocation;
    private LinearLayout llSearch;
    private ImageView ivMessage;

    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Bound to the same view id as tvLocation, so both fields point at one label.
     */
    private TextView tv_location;

    /**
     * Subscription of the most recent index request, kept so onDestroy can cancel it.
     */
    private Disposable mDisposable;
    private IndexAdapter mAdapter;

    @Subscriber(tag = "getSonRegionBean")
    private void getSonRegionBean(RegionListBean.SonRegionBean sonRegionBean) {
        NetUtil.write(getActivity(), sonRegionBean);
        if (tv_location!=null){
            tv_location.setText(sonRegionBean.getRegionName());
        }
        //将是否第一次登录 改为非第一次登录（false）
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getActivity());
        sharedPreferencesUtil.setFirstLogin(false);

        if (mRefreshLayout!=null){
            // Reloads the index data now that a new region has been chosen.
            mRefreshLayout.beginRefresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives the city chosen in CityActivity ("getSonRegionBean"); paired with onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_home_index;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new IndexAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // Set before beginRefresh below, because the adapter hands this listener to cells only
        // when updateSource builds them.
        mAdapter.setOnIndexClickListener(new IndexAdapter.OnIndexClickListener() {
            @Override
            public void bannerItemClick(int position) {
              IndexBean.AdsBean AdsBean = mAdapter.getAdsBean(position);
                if (AdsBean.getAds_link()!=null) {
                    // Appending "=" guarantees split has at least two entries, because limit -1
                    // keeps trailing empty strings. For example, "1" becomes "1=" and splits into
                    // "1" and "", so split[1] is empty rather than out of range. "3=42" gives "3",
                    // "42" and "".
                    String LinkString = AdsBean.getAds_link()+"=";
                    String[] split = LinkString.split("=", -1);
                    // The leading code picks the target: 1 searches by category id, 2 searches by
                    // goods name, 3 opens a merchant and 4 opens a goods detail page. Any other
                    // value opens the raw link as a URI.
                    if (split[0].equals("1")){
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        intent.putExtra("index",0);
                        intent.putExtra("cat_id",split[1]);
                        startActivity(intent);
                    }else if (split[0].equals("2")){
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        intent.putExtra("index",0);
                        intent.putExtra("goodsName",split[1]);
                        startActivity(intent);
                    }else if (split[0].equals("3")){
                        Intent intent = new Intent(getActivity(), MerchantActivity.class);
                        intent.putExtra("id",split[1]);
                        startActivity(intent);
                    }else if (split[0].equals("4")){
                        Intent intent = new Intent(getActivity(),GoodsDetailActivity.class);
                        intent.putExtra("id",split[1]);
                        startActivity(intent);
                    }else {
                        Uri uri = Uri.parse(AdsBean.getAds_link());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onNewsItemClick(int position) {
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                // The position comes from the news cell and indexes the announcements list of the
                // current IndexBean.
                intent.putExtra("id", mAdapter.getAnnouncesItem(position).getId());
                startActivity(intent);
            }

            @Override
            public void onCategoryItemClick(int indexItem) {
                String id = mAdapter.getCategoryId(indexItem);
                // The category id is not opened here. It is broadcast under the "getCategoryId"
                // tag to whichever subscriber handles it.
                EventBus.getDefault().post(id,"getCategoryId");
            }

            @Override
            public void onHotbrandsItemClick(int indexItem) {
                Intent intent = new Intent(getActivity(), SearchGoodsActivity.class);
                intent.putExtra("index", 0);
                // The "hotbrandname" extra carries a fixed marker string, not the brand's name.
                // The brand itself is identified by brand_id.
                intent.putExtra("hotbrandname", "hotbrandname");
                intent.putExtra("brand_id",mAdapter.getHotBrandID(indexItem));
                startActivity(intent);
            }
        });

        // Restores the last stored region into the label, if one has been stored.
        if (NetUtil.read(getActivity(), RegionListBean.SonRegionBean.class.getSimpleName())!=null) {
            RegionListBean.SonRegionBean sonRegionBean = (RegionListBean.SonRegionBean) NetUtil.read(getActivity(), RegionListBean.SonRegionBean.class.getSimpleName());
            tv_location.setText(sonRegionBean.getRegionName());
        }

        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onCancel() {
                mRefreshLayout.onCancel();
            }

            @Override
            public void onRefresh() {
                initIndexData();
            }
        });
        // Starts the first load by driving the refresh listener, which runs initIndexData.
        mRefreshLayout.beginRefresh();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //定位设置
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CityActivity.class);
                // Starts the city picker, whose result comes back through the "getSonRegionBean"
                // event.
                IndexFragment.this.getActivity().startActivity(intent);
            }
        });


        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchHistoryActivity.class);
                IndexFragment.this.getActivity().startActivity(intent);
            }
        });

        //去往系统通知页面
        ivMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
                IndexFragment.this.getActivity().startActivity(intent);
            }
        });
    }

    @Override
    protected void bindView() {
        tvLocation = (TextView) findViewById(R.id.tv_location);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        ivMessage = (ImageView) findViewById(R.id.iv_message);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.mRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        tv_location= (TextView) findViewById(R.id.tv_location);
    }

    private void initIndexData() {
        HttpHandler.create(IndexService.class)
                .getIndexInfo(LoginHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<IndexBean>() {
                    @Override
                    public void onSuccess(IndexBean bean) {
                        // Rebuilds all cells from the new data before the refresh indicator is
                        // dismissed.
                        mAdapter.updateSource(bean);
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        // Only network errors switch the adapter to its failure view. Other errors
                        // just end the refresh and leave the current content showing.
                        if (e instanceof NetworkExceptionBean) {
                            mAdapter.notifyFailure();
                        }
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each refresh overwrites this with its own subscription, so onDestroy
                        // cancels only the latest request.
                        mDisposable = d;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
        EventBus.getDefault().unregister(this);
    }
}
