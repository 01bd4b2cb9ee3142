package com.zaltezo.consumermall.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 类描述：禁止手势滑动的ViewPager，只能通过 setCurrentItem 切换页面
 * <p>
 * Touches are passed on to the pages, so their own views stay clickable and scrollable. Page
 * changes from code jump straight to the page without the swipe animation.
 */
public class UnScrollViewPager extends ViewPager {

    public UnScrollViewPager(Context context) {
        super(context);
    }

    public UnScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 不拦截，事件交给子控件
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 不处理滑动
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // 跳转时不显示滑动动画
        super.setCurrentItem(item, false);
    }
}
