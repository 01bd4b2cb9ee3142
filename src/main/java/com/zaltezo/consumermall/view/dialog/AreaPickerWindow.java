/*
 * A full-height bottom popup for picking a three-level region from a RegionListBean. The
 * constructor inflates the layout and wires three click handlers, then hands the data to the
 * AreaPicker. Pressing complete reports the picker's first, second and third selections to
 * OnCompleteListener, names before ids, then dismisses. The close icon and the outside area
 * dismiss and then notify OnCloseListener.
 */
package com.zaltezo.consumermall.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumermall.view.AreaPicker;
import com.zaltezo.consumerstore.R;

import java.lang.ref.WeakReference;

public class AreaPickerWindow extends PopupWindow  {

    private WeakReference<Context> mContext;
    private View window;
    private AreaPicker areaPicker;
    private ImageView ic_complete;
    private ImageView iv_close;

    private OnCompleteListener onCompleteListener;

    public interface OnCompleteListener {
        void onCompleteName(String firstName, String secondName, String thirdName);
        void onCompleteID(String firstID, String secondID, String thirdID);
    }

    private AreaPickerWindow.OnCloseListener mOnCloseListener;

    public interface OnCloseListener {
        void onClose();
    }


    /**
     * areaPicker stays null until initView has run, so the order of these two calls matters.
     */
    public AreaPickerWindow(Context activity, RegionListBean datas) {
        initView(activity);

        //更新省级数据
        areaPicker.updateRegion(datas);
    }


    private void initView(Context activity) {
        mContext = new WeakReference<>(activity);
        // Inflated with no parent, so the root's own layout_width and layout_height are not
        // applied.
        window = LayoutInflater.from(activity).inflate(R.layout.window_area_picker, null);
        areaPicker = (AreaPicker) window.findViewById(R.id.mWheelPicker);
        ic_complete = (ImageView) window.findViewById(R.id.ic_complete);
        iv_close = (ImageView) window.findViewById(R.id.iv_close);
        setContentView(window);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupWindowStyle);
        // Black background at alpha 153 of 255, about 60% opaque.
        setBackgroundDrawable(new ColorDrawable(Color.argb(153, 0, 0, 0)));
        // Focusable plus outside-touchable lets the back key or a tap outside the popup dismiss it
        // directly, and mOnCloseListener is not called on those paths.
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        // This id comes from the com.dalmemex.intent R class, so window_area_picker must contain
        // a view with it or this call fails.
        window.findViewById(com.dalmemex.intent.R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before onClose, so the listener sees the popup already closed.
                dismiss();
                if (mOnCloseListener != null)
                    mOnCloseListener.onClose();
            }
        });
        ic_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks and the dismiss happen only with a listener set; each reports
                // first, second and third, in that order, from the picker's current selections.
                if (onCompleteListener != null) {
                    onCompleteListener.onCompleteName(
                            areaPicker.getFirst().getRegionName(),
                            areaPicker.getSecond().getRegionName(),
                            areaPicker.getThird().getRegionName());
                    onCompleteListener.onCompleteID(
                            areaPicker.getFirst().getId(),
                            areaPicker.getSecond().getId(),
                            areaPicker.getThird().getId());
                    dismiss();
                }

            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same behaviour as the outside area: dismiss first, then notify the close
                // listener.
                dismiss();
                if (mOnCloseListener != null)
                    mOnCloseListener.onClose();
            }
        });
    }



    public void show() {
        super.showAtLocation(window, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Replaces any previous listener; with null, complete neither reports nor dismisses.
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.mOnCloseListener = onCloseListener;
    }
}
