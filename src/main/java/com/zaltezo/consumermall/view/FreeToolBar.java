/*
 * A title bar whose layout comes from the freeToolbarLayout attribute, falling back to
 * toolbar_common, and which must contain iv_back, tv_title and iv_more. The constructor reads the
 * styled attributes, inflates the chosen layout into this view, then wires the back icon to finish
 * the hosting Activity and the more icon to an optional OnMoreClickListener. After construction,
 * callers set the title or its color, hide the more icon, or register the listener.
 */
package com.zaltezo.consumermall.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumerstore.R;

public class FreeToolBar  extends LinearLayout{

    private static final String TAG = FreeToolBar.class.getSimpleName();
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivMore;

    public FreeToolBar(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FreeToolBar);
        int layoutID = typedArray.getResourceId(R.styleable.FreeToolBar_freeToolbarLayout, R.layout.toolbar_common);
        Drawable backIcon = typedArray.getDrawable(R.styleable.FreeToolBar_freeBackIcon);
        // The layout id and back icon are already read out, so the TypedArray can be recycled
        // before inflating.
        typedArray.recycle();
        inflate(context, layoutID, this);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        // The layout's own back image is kept unless the freeBackIcon attribute was given.
        if(backIcon != null){
            ivBack.setImageDrawable(backIcon);
        }
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context can be a wrapper rather than an Activity, and then the tap only logs
                // and nothing closes.
                if(context instanceof Activity){
                    ((Activity) context).finish();
                }else{
                    Logger.d(TAG, "返回键失效");
                }
            }
        });
        ivMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after construction still receives
                // taps.
                if (mOnMoreClickListener != null){
                    mOnMoreClickListener.onMore();
                }
            }
        });
    }

    public void setTitle(String text){
        tvTitle.setText(text);
    }
    public void setTitle(int resourceId){
        String title = getContext().getResources().getString(resourceId);
        tvTitle.setText(title);
    }

    public void setTitleColor(int resourceId){
        // Takes a color resource id and resolves it, not a raw ARGB value.
        tvTitle.setTextColor(getResources().getColor(resourceId));
    }

    public void setMoreGone(){
        ivMore.setVisibility(GONE);
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        mOnMoreClickListener = onMoreClickListener;
    }

    private OnMoreClickListener mOnMoreClickListener;
    public interface  OnMoreClickListener{
        void onMore();
    }
}
