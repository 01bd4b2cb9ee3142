/*
 * Title bar with a back icon, a title and a complete text. It inflates into itself the layout
 * named by the freeToolbarLayout attribute, or titlebar_common when none is given. The back icon
 * finishes the hosting Activity unless setOnBackClickListener replaces that, and the complete text
 * passes taps on to the more listener.
 */
package com.zaltezo.consumermall.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumerstore.R;

public class FreeTitleBar extends LinearLayout {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tComplete;
    private FreeToolBar.OnMoreClickListener mOnMoreClickListener;
    private static final String TAG = "FreeTitleBar";

    public FreeTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Reads the attributes declared for FreeToolBar; the array is recycled as soon as the
        // layout id has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FreeToolBar);
        inflate(context, typedArray.getResourceId(R.styleable.FreeToolBar_freeToolbarLayout, R.layout.titlebar_common), this);
        typedArray.recycle();

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tComplete = findViewById(R.id.tv_complete);
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() works only when the inflating context is an Activity; with any other
                // context the tap is only logged.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }else {
                    Logger.d(TAG,"返回键失效");
                }
            }
        });

        tComplete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMoreClickListener!=null){
                    mOnMoreClickListener.onMore();
                }
            }
        });


    }

    /**
     * Replaces the default finish behavior entirely.
     */
    public void setOnBackClickListener(OnClickListener listener) {
        ivBack.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitle(int resId) {
        String title = getContext().getResources().getString(resId);
        tvTitle.setText(title);
    }

    /**
     * colorId is a color resource id, resolved before it is applied.
     */
    public void setTitleColor(int colorId) {
        tvTitle.setTextColor(getResources().getColor(colorId));
    }

    public void setTitleComplete(String title) {
        tComplete.setText(title);
    }
    public void setBackGone() {
        ivBack.setVisibility(GONE);
    }

    public void setCompleteVisible() {
        tComplete.setVisibility(VISIBLE);
    }
    public void setCompleteGone() {
        tComplete.setVisibility(GONE);
    }
    public interface OnMoreClickListener {
        void onMore();
    }

    /**
     * The stored listener has FreeToolBar's OnMoreClickListener type, not the interface nested
     * here.
     */
    public void setOnMoreClickListener(FreeToolBar.OnMoreClickListener listener) {
       mOnMoreClickListener=listener;
    }

}
