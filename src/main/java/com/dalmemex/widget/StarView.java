package com.dalmemex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 功能：评分星星条，点击或滑动选择 1~5 颗星。
 * <p>
 * Draws five five-pointed stars with a Path, filled ones in gold and the rest in grey, left to
 * right. Touching or dragging selects whole stars (at least one); each change made by the user is
 * reported to the {@link OnStarViewChangeListener}. {@link #setRating(float)} only changes the
 * display and does not call the listener. A disabled view ignores touches, so it is a read-only
 * rating display.
 */
public class StarView extends View {
    private static final int STAR_COUNT = 5;
    private static final int DEFAULT_STAR_SIZE_DP = 20;
    private static final int STAR_SPACING_DP = 4;
    private static final int COLOR_FILLED = 0xFFFFB400;
    private static final int COLOR_EMPTY = 0xFFDDDDDD;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    private final int mDefaultStarSize;
    private final int mSpacing;
    /**
     * Star size and left edge of the first star from the last layout.
     */
    private float mStarSize;
    private float mStartX;
    private float mStartY;
    private float mRating;
    private OnStarViewChangeListener mListener;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mDefaultStarSize = Math.round(DEFAULT_STAR_SIZE_DP * density);
        mSpacing = Math.round(STAR_SPACING_DP * density);
        mPaint.setStyle(Paint.Style.FILL);
        setClickable(true);
    }

    /**
     * Shows {@code rating} stars; values are kept within 0..5 and a fractional part fills that
     * part of the next star. Does not call the listener.
     */
    public void setRating(float rating) {
        float clamped = Math.max(0f, Math.min(STAR_COUNT, rating));
        if (clamped != mRating) {
            mRating = clamped;
            invalidate();
        }
    }

    public void setOnStarViewChangeListener(OnStarViewChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = STAR_COUNT * mDefaultStarSize + (STAR_COUNT - 1) * mSpacing;
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(mDefaultStarSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int availableWidth = w - getPaddingLeft() - getPaddingRight();
        int availableHeight = h - getPaddingTop() - getPaddingBottom();
        // Stars are as tall as the view allows but must still fit five in a row.
        float byWidth = (availableWidth - (STAR_COUNT - 1) * mSpacing) / (float) STAR_COUNT;
        mStarSize = Math.max(0f, Math.min(availableHeight, byWidth));
        float contentWidth = STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mSpacing;
        mStartX = getPaddingLeft() + Math.max(0f, (availableWidth - contentWidth) / 2f);
        mStartY = getPaddingTop() + Math.max(0f, (availableHeight - mStarSize) / 2f);
        buildStarPath(mStarSize);
    }

    /**
     * Builds one star of the given size with its bounding box at (0,0): ten points alternating
     * between the outer and the inner radius, the first one pointing up.
     */
    private void buildStarPath(float size) {
        mStarPath.reset();
        if (size <= 0) {
            return;
        }
        float outer = size / 2f;
        float inner = outer * 0.382f;
        float centerX = size / 2f;
        // The top point touches the box; the star's lowest points sit a little above its bottom,
        // so the star is moved down by half of that gap to look centred.
        float centerY = outer + (outer - outer * (float) Math.cos(Math.PI / 5)) / 2f;
        for (int i = 0; i < 10; i++) {
            double angle = -Math.PI / 2 + i * Math.PI / 5;
            float radius = (i % 2 == 0) ? outer : inner;
            float x = centerX + (float) (radius * Math.cos(angle));
            float y = centerY + (float) (radius * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStarSize <= 0) {
            return;
        }
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = mStartX + i * (mStarSize + mSpacing);
            canvas.save();
            canvas.translate(left, mStartY);
            mPaint.setColor(COLOR_EMPTY);
            canvas.drawPath(mStarPath, mPaint);
            float fill = Math.max(0f, Math.min(1f, mRating - i));
            if (fill > 0f) {
                // A partly filled star is the gold star clipped to the filled fraction.
                canvas.clipRect(0, 0, mStarSize * fill, mStarSize);
                mPaint.setColor(COLOR_FILLED);
                canvas.drawPath(mStarPath, mPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mStarSize <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                updateRatingFromTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateRatingFromTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                updateRatingFromTouch(event.getX());
                getParent().requestDisallowInterceptTouchEvent(false);
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The touched star and all stars left of it become filled: x inside star 3 (or in the gap
     * after it) gives 3; left of the first star gives 1, right of the last gives 5.
     */
    private void updateRatingFromTouch(float x) {
        int stars = (int) Math.floor((x - mStartX) / (mStarSize + mSpacing)) + 1;
        stars = Math.max(1, Math.min(STAR_COUNT, stars));
        if (stars != mRating) {
            mRating = stars;
            invalidate();
            if (mListener != null) {
                mListener.onChange(stars);
            }
        }
    }

    /**
     * 功能：用户改变星级时回调
     */
    public interface OnStarViewChangeListener {
        /**
         * @param star the new rating chosen by the user, a whole number from 1 to 5
         */
        void onChange(float star);
    }
}
