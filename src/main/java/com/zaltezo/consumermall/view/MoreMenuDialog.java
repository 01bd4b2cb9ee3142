/*
 * A dropdown menu shown in a PopupWindow under an anchor view. The constructor builds one row per
 * label, taking the icon resource at the same index of iconList, so iconList needs at least as
 * many entries as list. Tapping a row records its index and forwards it with the labels to
 * OnMenuItemClickListener. When the popup is dismissed, that recorded index goes to
 * OnPopDimissListener. Both showMenu overloads do nothing while the popup is already showing, and
 * they hide the soft keyboard after opening.
 */
package com.zaltezo.consumermall.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltezo.consumerstore.R;

import java.util.List;

/**
 * 类描述：更多下拉菜单
 */


public class MoreMenuDialog {
    private Context context;
    private PopupWindow popupWindow;
    private View view;
    private List<String> list;
    private OnMenuItemClickListener onMenuItemClickListener;
    private LinearLayout dropdown_menu_content;

    public MoreMenuDialog(Context context, List<String> list , List<Integer> iconList) {
        // The background drawable and separator color are fixed here to menu_bg.
        initView(context, list, iconList , R.drawable.menu_bg,R.color.menu_bg);
    }

    /**
     * backgroundRes is used as the popup background drawable. lineColorRes is a color resource for the
     * separators.
     */
    private void initView(final Context context, final List<String> list, final List<Integer> iconList, int backgroundRes, int lineColorRes ) {
        this.context = context;
        this.list = list;
        view = LayoutInflater.from(context).inflate(R.layout.layout_more_menu_dialog, null);
        dropdown_menu_content = (LinearLayout)view.findViewById(R.id.dropdown_menu_content);
        view.setBackgroundResource(backgroundRes);
        for (int i = 0; i < list.size(); i++) {
            View rowView = View.inflate(context, R.layout.layout_more_menu_item, null);
            TextView menu_item = (TextView) rowView.findViewById(R.id.menu_item);
            // Each click listener captures its own final copy of the loop index.
            final int position = i;

            ImageView ivOk = (ImageView) rowView.findViewById(R.id.iv_ok);
            ivOk.setImageResource(iconList.get(i));

            menu_item.setText(list.get(i));
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This stored index is what the dismiss listener later receives; it stays 0 if
                    // no row was tapped. Tapping a row does not dismiss the popup here.
                    MoreMenuDialog.this.position = position;
                    if (onMenuItemClickListener != null)
                        onMenuItemClickListener.onNext(position, list);
                }
            });
            View line_view = rowView.findViewById(R.id.menu_line);

            // INVISIBLE hides the last row's separator but keeps its space, so every row keeps the
            // same height.
            if (i == list.size() - 1) {
                line_view.setVisibility(View.INVISIBLE);
            } else {
                line_view.setBackgroundColor(context.getResources().getColor(lineColorRes));
            }
            dropdown_menu_content.addView(rowView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Alpha 99 out of 255 makes the popup background a translucent black.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(99, 0x00, 0x00, 0x00)));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onPopDimissListener != null){
                    onPopDimissListener.onDimiss(position);
                }
            }
        });
    }

    public void showMenu(View anchor) {

        // The guard stops a second tap on the anchor from re-showing an open popup.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor, 0, 0);
            // This overload keeps the popup unfocusable, so the window beneath keeps key input.
            // The offset overload makes it focusable instead.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            // update() applies the focus, touch and animation settings that were changed after
            // showAsDropDown.
            popupWindow.update();
            // The keyboard is closed through the anchor's window token.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // 得到InputMethodManager的实例
            if (imm.isActive()) {
                // 如果开启
                imm.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
                // 关闭软键盘
            }
        }
    }
    public void showMenu(View anchor,int x, int y) {

        if (!popupWindow.isShowing()) {
            // x and y are pixel offsets from the anchor's bottom-left corner.
            popupWindow.showAsDropDown(anchor, x, y);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            popupWindow.update();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // 得到InputMethodManager的实例
            if (imm.isActive()) {
                // 如果开启
                imm.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
                // 关闭软键盘
            }
        }
    }

    public void hideMenu() {
        // Checking for null keeps hideMenu from failing if it runs before initView has built the
        // popup.
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }
    public interface OnMenuItemClickListener {
        public void onNext(int position, List<String> list);
    }

    private OnPopDimissListener onPopDimissListener;
    private int position;
    public void setOnPopDimissListener(OnPopDimissListener onPopDimissListener){
        this.onPopDimissListener = onPopDimissListener;
    }

    public interface OnPopDimissListener{
        void onDimiss(int position);
    }
}
