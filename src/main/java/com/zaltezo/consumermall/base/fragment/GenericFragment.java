package com.zaltezo.consumermall.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltezo.consumermall.util.ToastUtil;

/**
 * 功能：描述，所有Fragment的基类
 * <p>
 * onCreateView inflates getFragmentLayout() and calls bindView, so the bound fields are ready in
 * onViewCreated and onActivityCreated. For fragments inside a ViewPager the base also reports
 * visibility: onFirstUserVisible the first time the page is shown to the user with its view in
 * place, and onUserVisible every later time.
 */
public abstract class GenericFragment extends Fragment {

    /**
     * Root of the inflated layout; null before onCreateView and after onDestroyView.
     */
    private View mRootView;
    /**
     * True from onActivityCreated until onDestroyView: the views exist and may be touched.
     */
    private boolean isPrepared;
    /**
     * Stays true until onFirstUserVisible has been delivered once.
     */
    private boolean isFirstVisible = true;

    /**
     * Fragment的布局id
     */
    @LayoutRes
    protected abstract int getFragmentLayout();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getFragmentLayout(), container, false);
        bindView();
        return mRootView;
    }

    /**
     * 布局创建后调用，用来绑定View
     */
    protected void bindView() {
    }

    /**
     * 在布局中查找View，只能在onCreateView之后使用
     */
    @SuppressWarnings("unchecked")
    protected final <T extends View> T findViewById(@IdRes int id) {
        if (mRootView == null) {
            return null;
        }
        return (T) mRootView.findViewById(id);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        // A fragment outside a ViewPager keeps the default hint of true, so it counts as shown
        // here; a pager page that is already the current one is shown here too.
        if (getUserVisibleHint()) {
            dispatchUserVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onActivityCreated the views are not there yet; onActivityCreated reports it.
        if (isVisibleToUser && isPrepared) {
            dispatchUserVisible();
        }
    }

    private void dispatchUserVisible() {
        if (isFirstVisible) {
            isFirstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    /**
     * 第一次对用户可见时调用，用来做懒加载
     */
    protected void onFirstUserVisible() {
    }

    /**
     * 之后每一次对用户可见时调用
     */
    protected void onUserVisible() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
        mRootView = null;
    }

    protected void showToast(@StringRes int resId) {
        Context context = getContext();
        // Results of requests can arrive after the fragment has left its activity.
        if (context != null) {
            ToastUtil.showToast(context, resId);
        }
    }

    protected void showToast(String message) {
        Context context = getContext();
        if (context != null) {
            ToastUtil.showToast(context, message);
        }
    }
}
