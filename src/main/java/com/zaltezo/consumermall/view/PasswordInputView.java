/*
 * Draws six outlined cells with a dot per entered digit instead of the text, while EditText still
 * handles typing and holds the value. init restricts input to numeric password digits and removes
 * cursor and selection, onMeasure keeps the cells square, and onSelectionChanged pins the caret to
 * the end so digits append and delete removes the last one.
 */
package com.zaltezo.consumermall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * 类描述：6位支付密码输入框
 * <p>
 * An EditText for digits only, at most {@link #PASSWORD_LENGTH} of them, drawn as a row of
 * equal boxes with a dot in each filled box; the digits themselves are never drawn. Listen with
 * addTextChangedListener to react when the sixth digit is entered.
 */
public class PasswordInputView extends AppCompatEditText {
    public static final int PASSWORD_LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float density;

    public PasswordInputView(Context context) {
        super(context);
        init(context);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        dividerPaint.setStrokeWidth(density);
        dividerPaint.setColor(Color.parseColor("#E5E5E5"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#333333"));

        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter caps the text at six characters, so the dot loop in onDraw never has more
        // than six to draw.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        // Without long-click and selection there is no text menu for pasting into or copying from
        // the field.
        setLongClickable(false);
        setTextIsSelectable(false);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 高度至少为一个格子的宽度，保证格子为正方形
        int width = getMeasuredWidth();
        // For example a measured width of 600 gives 100-pixel cells, so a wrap_content height
        // below 100 is raised to 100; an exact height is left alone.
        int square = width / PASSWORD_LENGTH;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && getMeasuredHeight() < square) {
            setMeasuredDimension(width, square);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不调用super，不绘制输入的文字
        float half = borderPaint.getStrokeWidth() / 2;
        // A stroke is centred on its path, so the outline is inset by half its width to keep it
        // from being clipped at the view's edges.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(rect, 4 * density, 4 * density, borderPaint);

        float cellWidth = (float) getWidth() / PASSWORD_LENGTH;
        // Five dividers, at i × cellWidth for i from 1 to 5, split the width into six cells.
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = cellWidth * i;
            canvas.drawLine(x, 0, x, getHeight(), dividerPaint);
        }

        int length = getText() == null ? 0 : getText().length();
        // With 100 × 100 cells the dot radius is 12.5; dot i is centred horizontally in cell i.
        float radius = Math.min(cellWidth, getHeight()) / 8f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < length && i < PASSWORD_LENGTH; i++) {
            canvas.drawCircle(cellWidth * i + cellWidth / 2f, cy, radius, dotPaint);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 光标始终在末尾
        if (getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            setSelection(getText().length());
        }
    }
}
