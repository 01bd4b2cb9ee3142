package com.zaltezo.consumermall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 类描述：ViewPager的圆点指示器
 * <p>
 * Draws one dot per page of the pager's adapter, the current one opaque white and the others
 * translucent white. The current dot follows page changes by itself; after the adapter's data
 * changes, call {@link #notifyDataSetChanged()} to redraw the dots for the new count. A single
 * page (or none) shows no dots.
 */
public class CircleIndicator extends View {
    private static final int DOT_SIZE = 6;  //dp
    private static final int DOT_GAP = 6;   //dp

    private ViewPager mViewPager;
    private int mCount;
    private int mCurrent;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float dotGap;
    private final int selectedColor = Color.WHITE;
    private final int normalColor = 0x80FFFFFF;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrent(position);
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = DOT_SIZE * density;
        dotGap = DOT_GAP * density;
    }

    /**
     * Binds the indicator to a pager whose adapter is already set. Binding to another pager
     * releases the previous one.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(mPageChangeListener);
        }
        notifyDataSetChanged();
    }

    /**
     * Re-reads the page count and current page from the pager.
     */
    public void notifyDataSetChanged() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count != mCount) {
            mCount = count;
            requestLayout();
        }
        setCurrent(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    private void setCurrent(int position) {
        // A pager that repeats its pages reports positions past the count.
        mCurrent = mCount > 0 ? position % mCount : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dots = mCount > 1 ? mCount : 0;
        int width = Math.round(dots * dotSize + Math.max(0, dots - 1) * dotGap)
                + getPaddingLeft() + getPaddingRight();
        int height = Math.round(dotSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 1) {
            return;
        }
        float total = mCount * dotSize + (mCount - 1) * dotGap;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // 圆点整体居中
        float left = getPaddingLeft() + (contentWidth - total) / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        float radius = dotSize / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? selectedColor : normalColor);
            canvas.drawCircle(left + radius + i * (dotSize + dotGap), cy, radius, mPaint);
        }
    }
}
