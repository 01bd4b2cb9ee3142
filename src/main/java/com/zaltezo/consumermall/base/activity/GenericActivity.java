package com.zaltezo.consumermall.base.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.zaltezo.consumermall.MyApp;
import com.zaltezo.consumermall.util.ActivityManagerHandler;

/**
 * 功能：描述，所有页面的基类
 * <p>
 * onCreate runs the steps in a fixed order:
 * onCreateViewBefore (intent extras, fields, registrations; no views yet) →
 * setContentView(getContentViewLayoutId()) → bindView (findViewById into fields) →
 * onViewCreated (listeners, adapters) → onCreateViewCompleted (first loads).
 */
public abstract class GenericActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateViewBefore(savedInstanceState);
        setContentView(getContentViewLayoutId());
        bindView();
        onViewCreated(savedInstanceState);
        onCreateViewCompleted();
    }

    /**
     * 页面的布局id
     */
    @LayoutRes
    protected abstract int getContentViewLayoutId();

    /**
     * 在设置布局之前调用，用来读取intent的值、初始化不依赖View的字段
     */
    protected void onCreateViewBefore(Bundle savedInstanceState) {
    }

    /**
     * 布局设置之后调用，用来绑定View
     */
    protected void bindView() {
    }

    /**
     * View绑定之后调用，用来设置监听、适配器等
     */
    protected void onViewCreated(Bundle savedInstanceState) {
    }

    /**
     * 页面创建的最后一步，用来加载数据
     */
    protected void onCreateViewCompleted() {
    }

    /**
     * The application-wide registry of open activities kept by MyApp.
     */
    public ActivityManagerHandler getActivityManagerHandler() {
        return ((MyApp) getApplication()).getActivityManagerHandler();
    }
}
