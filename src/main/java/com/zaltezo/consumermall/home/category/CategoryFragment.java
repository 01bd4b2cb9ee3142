/*
 * Hosts the category screen. A primary-category list on one side drives a secondary list made of a
 * banner and groups of leaf categories. The category tree is fetched once when the activity is
 * created and again on every pull-to-refresh. Each result replaces the data in both adapters.
 * Tapping a primary row, or calling setPrimarySelectedPosition, moves the selection and rebuilds
 * the secondary list for that index. Taps on banners and leaf categories come back here through
 * SecondaryAdapter's listener and open search or merchant screens.
 */
package com.zaltezo.consumermall.home.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltezo.consumermall.base.convention.OnItemClickListener;
import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.home.merchant.MerchantActivity;
import com.zaltezo.consumermall.home.search.SearchGoodsActivity;
import com.zaltezo.consumermall.model.remote.IndexService;
import com.zaltezo.consumermall.model.remote.bean.CategoryListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Both adapters are created in onViewCreated and filled only by getIndexCategoryList, so they stay
 * empty until the first response arrives.
 */
public class CategoryFragment extends GenericFragment implements SecondaryAdapter.OnSecondaryItemClickListener {
    private static final String TAG = "CategoryFragment";
    private Disposable mDisposable;
    private PrimaryAdapter primaryAdapter;
    private RecyclerView rvSecondaryCategory;
    private SecondaryAdapter secondaryAdapter;
    private RefreshLayout mRefreshLayout;
    private RecyclerView rvPrimaryCategory;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_home_category;
    }

    @Override
    protected void bindView() {
        rvPrimaryCategory = findViewById(R.id.rv_primary_category);
        rvSecondaryCategory = findViewById(R.id.rv_secondary_category);
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after bindView has looked up the views, which the adapter setup below depends on.
        primaryAdapter = new PrimaryAdapter(getActivity());
        rvPrimaryCategory.setAdapter(primaryAdapter);
        secondaryAdapter = new SecondaryAdapter(getActivity());
        rvSecondaryCategory.setAdapter(secondaryAdapter);
        secondaryAdapter.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Must be set before any data arrives, because notifyUpdate copies this listener into the
        // cells on each update.
        secondaryAdapter.setOnSecondaryItemClickListener(this);
        setOnPrimaryItemClickListener();
        //刷新设置
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新分类页
                getIndexCategoryList();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The data must already be loaded and primaryId must belong to a loaded primary category. An
     * unknown id gives -1, and both calls below use that index unchanged.
     */
    public void setPrimarySelectedPosition(String primaryId) {
        int position = primaryAdapter.findPositionById(primaryId);
        primaryAdapter.setSelectedPosition(position);
        secondaryAdapter.notifyUpdate(position);
    }

    private void setOnPrimaryItemClickListener() {
        primaryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Both adapters must be moved together so the highlighted row and the secondary
                // content stay on the same index.
                primaryAdapter.setSelectedPosition(position);
                secondaryAdapter.notifyUpdate(position);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getIndexCategoryList();
    }

    /**
     * Runs the request on an IO thread and delivers the result on the main thread, because the
     * callbacks touch adapters and views. Each call overwrites mDisposable, so only the latest
     * request is disposed in onDetach.
     */
    private void getIndexCategoryList() {
        HttpHandler.create(IndexService.class).getIndexCategoryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<CategoryListBean>() {

                    @Override
                    public void onSuccess(CategoryListBean source) {
                        // Each load puts the secondary list back to index 0 (updateSource calls
                        // notifyUpdate(0)) and resets the primary selection helper, whatever was
                        // selected before.
                        primaryAdapter.updateSource(source);
                        secondaryAdapter.updateSource(source);
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        // A failure only stops the refresh indicator; the data already shown stays
                        // in place.
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposing stops a request that is still running from calling back into adapters and
        // views once the fragment has gone.
        DisposableUtil.dispose(mDisposable);
    }

    @Override
    public void onBannerClick(CategoryListBean.AdsBean ads) {
        // Link type "1" searches goods by the category id in link_value, "2" searches goods by
        // name, and "3" opens a merchant page. Any other value is ignored. link_type must be
        // non-null, because equals is called on it.
        if (ads.getLink_type().equals("1")) {//商品列表
            Intent intent = new Intent(getActivity(), SearchGoodsActivity.class);
            intent.putExtra("index", 0);
            intent.putExtra("cat_id", ads.getLink_value());
            startActivity(intent);

        } else if (ads.getLink_type().equals("2")) {
            Intent intent = new Intent(getActivity(), SearchGoodsActivity.class);
            intent.putExtra("index", 0);
            intent.putExtra("goodsName", ads.getLink_value());
            startActivity(intent);
        } else if (ads.getLink_type().equals("3")) {//商户
            Intent intent = new Intent(getActivity(), MerchantActivity.class);
            intent.putExtra("id", ads.getLink_value());
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(String categoryId) {
        Intent intent = new Intent(getActivity(), SearchGoodsActivity.class);
        intent.putExtra("cat_id", categoryId);
        intent.putExtra("index", 0);
        startActivity(intent);
    }
}
