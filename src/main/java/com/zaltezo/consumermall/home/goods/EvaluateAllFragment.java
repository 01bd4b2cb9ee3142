/*
 * Loads the comments for one goods item and shows them in a SimpleListView. onViewCreated first
 * installs an empty adapter, then requests comment page "1" with the login token, the goods id
 * from the hosting activity's intent extra "id" and a filter from the fragment's "type" argument.
 * A successful reply replaces the adapter with one holding the returned comments, and a failure
 * replaces it with one in the load-failure state. onDestroy disposes the request.
 */
package com.zaltezo.consumermall.home.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalmemex.combineview.SimpleListView;
import com.zaltezo.consumermall.base.adapter.BaseSimpleListviewAdapter;
import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.bean.GoodsCommentInfoBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Description :查看全部评论
 */
public class EvaluateAllFragment extends GenericFragment {

    private EvaluationMultipleListAdapter mAdapter;
    private Disposable mDisposable;
    private SimpleListView lv_evaluation;

    @Override
    protected void bindView() {
        lv_evaluation = findViewById(R.id.lv_evaluation);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty adapter gives the list something to show until the reply arrives;
        // lv_evaluation must already have been bound by bindView.
        mAdapter = new EvaluationMultipleListAdapter(getActivity());
        lv_evaluation.setAdapter(mAdapter);
        // The fragment must be created with an arguments Bundle, since getString is called on it
        // directly; a missing "type" key yields null.
        Bundle bundle = getArguments();
        String type = bundle.getString("type");
        HttpHandler.create(GoodsService.class).getGoodsCommentList(LoginHelper.getToken(), getActivity().getIntent().getStringExtra("id"), "1", type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<GoodsCommentInfoBean>() {
                    @Override
                    public void onSuccess(GoodsCommentInfoBean goodsCommentInfoBean) {
                        List<GoodsCommentInfoBean.CommentListBean> list_comment = goodsCommentInfoBean.getCommentList();
                        mAdapter = new EvaluationMultipleListAdapter(getActivity(), list_comment);
                        lv_evaluation.setAdapter(mAdapter);
                        mAdapter.updateSource(list_comment);
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        mAdapter = new EvaluationMultipleListAdapter(getActivity(), BaseSimpleListviewAdapter.STATE_LOAD_FAILURE);
                        lv_evaluation.setAdapter(mAdapter);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept so that onDestroy can dispose the request if the fragment is
                        // destroyed before the reply arrives.
                        mDisposable = disposable;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_evaluate_all;
    }
}
