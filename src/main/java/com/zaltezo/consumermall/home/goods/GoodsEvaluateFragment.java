/*
 * Evaluation tab of the goods page. It shows a five-page pager of comment lists, each filtered by
 * a type string and switched through a title navigation bar, and makes one server request for the
 * comment counts that label the bar. The goods id comes from the hosting activity's intent, not
 * from fragment arguments.
 */
package com.zaltezo.consumermall.home.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.bean.GoodsCommentInfoBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.view.UnScrollViewPager;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 商品详情的评价页
 */

public class GoodsEvaluateFragment extends GenericFragment {
    private GoodsEvaluateTitleNavigate titleNavigate;
    private UnScrollViewPager viewPager;
    private EvaluatePagerAdapter evaluatePagerAdapter;
    /**
     * Covers only the count request and is disposed in onDestroy.
     */
    private Disposable mDisposable;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_goods_evaluate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses the child fragment manager because these pages live inside this fragment, which is
        // itself a page of the activity's pager.
        evaluatePagerAdapter = new EvaluatePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(evaluatePagerAdapter);
        // Starts on the EVALUATE_ALL page, matching the bar's initial selection.
        viewPager.setCurrentItem(GoodsEvaluateTitleNavigate.EVALUATE_ALL);
        // A limit of 5 keeps all five filter pages built once they are loaded.
        viewPager.setOffscreenPageLimit(5);

        titleNavigate.setOnNavigateItemClickListener(new GoodsEvaluateTitleNavigate.OnNavigateItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the current tab does nothing. Otherwise the pager and the bar are moved
                // together so their selections stay matched.
                if (!titleNavigate.isSelected(position)) {
                    viewPager.setCurrentItem(position);
                    titleNavigate.update(position);
                }
            }
        });

        // Requests page "1" of type "all" only to read the per-category counts for the title bar.
        HttpHandler.create(GoodsService.class)
                .getGoodsCommentList(LoginHelper.getToken()
                        , getActivity().getIntent().getStringExtra("id")
                        , "1"
                        , "all")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<GoodsCommentInfoBean>() {
                    @Override
                    public void onSuccess(GoodsCommentInfoBean goodsCommentInfoBean) {
                        GoodsCommentInfoBean.CommentBean commentBean = goodsCommentInfoBean.getComment();
                        // The bar takes the whole comment bean and shows its counts beside the
                        // tabs.
                        titleNavigate.setTextNum(commentBean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    // On failure the bar keeps its labels without counts.
                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {

                    }
                });
    }


    @Override
    protected void bindView() {
        titleNavigate = (GoodsEvaluateTitleNavigate) findViewById(R.id.titleNavigate);
        viewPager = (UnScrollViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
    }

    private class EvaluatePagerAdapter extends FragmentPagerAdapter {

        public EvaluatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns a new EvaluateAllFragment whose type argument picks the filter: all, img, well,
         * medium or bay for the five navigation constants. Any other position returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle;
            EvaluateAllFragment allFragment = new EvaluateAllFragment();
            switch (position) {
                case GoodsEvaluateTitleNavigate.EVALUATE_ALL:
                    bundle = new Bundle();
                    bundle.putString("type", "all");
                    allFragment.setArguments(bundle);
                    return allFragment;
                case GoodsEvaluateTitleNavigate.EVALUATE_PIC:
                    bundle = new Bundle();
                    bundle.putString("type", "img");
                    allFragment.setArguments(bundle);
                    return allFragment;
                case GoodsEvaluateTitleNavigate.EVALUATE_GOOD:
                    bundle = new Bundle();
                    bundle.putString("type", "well");
                    allFragment.setArguments(bundle);
                    return allFragment;
                case GoodsEvaluateTitleNavigate.EVALUATE_MIDDLE:
                    bundle = new Bundle();
                    bundle.putString("type", "medium");
                    allFragment.setArguments(bundle);
                    return allFragment;
                case GoodsEvaluateTitleNavigate.EVALUATE_BAD:
                    bundle = new Bundle();
                    bundle.putString("type", "bay");
                    allFragment.setArguments(bundle);
                    return allFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must equal the number of EVALUATE_ constants handled in getItem, so every page has a
            // fragment.
            return 5;
        }
    }
}
