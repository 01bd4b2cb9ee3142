/*
 * Shows a list of strings as a drop-down PopupWindow, one inflated row per string, with a check
 * image on the tapped row. The constructors only build the rows and the popup; showMenu displays
 * it under an anchor view and hides the soft keyboard, and hideMenu dismisses it. A row tap
 * reports its index and the whole list to the item listener and records the index in position,
 * which the dismiss listener receives later.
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

import com.zaltezo.consumermall.util.ViewUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

public class DropdownMenuDialog {
    private Context context;
    private PopupWindow popupWindow;
    private LinearLayout dropdown_menu_content;
    private List<String> list;
    /**
     * Index of the last tapped row, handed to the dismiss listener; it stays 0 until a row is
     * tapped, so a dismissal with no tap reports 0.
     */
    private int position;
    private View view;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnPopDimissListener onPopDimissListener;

    /**
     * width is the popup width in pixels or a LayoutParams constant, bgDrawable a drawable
     * resource for the menu background, and lineShallow a color resource for the dividers between
     * rows.
     */
    public DropdownMenuDialog(Context context, List<String> list, int width, int bgDrawable, int lineShallow) {
        initView(context, list, width, bgDrawable, lineShallow);
    }

    public DropdownMenuDialog(Context context, List<String> list) {
        // Defaults: full parent width, the menu_bg drawable behind the menu and the menu_bg color
        // on the divider lines.
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int bgDrawable = R.drawable.menu_bg;
        int lineShallow = R.color.menu_bg;
        initView(context, list, width, bgDrawable, lineShallow);

    }

    private void initView(Context context, List<String> list, int width, int bgDrawable, int lineShallow) {
        this.context = context;
        this.list = list;
        // The inflated root becomes the popup content; rows are added to its dropdown_menu_content
        // container in list order, so a row's child index equals its list index.
        view = LayoutInflater.from(context).inflate(R.layout.layout_dropdown_menu, null);
        dropdown_menu_content = (LinearLayout) view.findViewById(R.id.dropdown_menu_content);
        view.setBackgroundResource(bgDrawable);

        for (int i = 0; i < list.size(); i++) {
            final int itemPosition = i;
            final View itemView = View.inflate(context, R.layout.layout_dropdown_menu_item, null);
            TextView menu_item = itemView.findViewById(R.id.menu_item);
            final ImageView iv_ok = itemView.findViewById(R.id.iv_ok);
            // Every row starts unchecked; the rows are built once, so a check mark set by a tap is
            // still there when the menu is shown again.
            iv_ok.setVisibility(View.INVISIBLE);
            menu_item.setText(list.get(i));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item listener fires on every tap, including a repeat tap on the row that
                    // is already checked.
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onNext(itemPosition, list);
                    }
                    iv_ok.setVisibility(View.VISIBLE);

                    //判断之前选中的
                    position = itemPosition;
                    ViewUtil.hideOtherImageViews(dropdown_menu_content, iv_ok);
                }
            });

            // This local shadows the view field inside the loop; it is the row's divider, while
            // the PopupWindow below still gets the inflated root held in the field.
            View view = itemView.findViewById(R.id.menu_line);
            //最后一个item去掉横线
            if (i == list.size() - 1) {
                // INVISIBLE rather than GONE keeps the divider's space. With three items, rows 0
                // and 1 get a colored divider and row 2's stays hidden.
                view.setVisibility(View.INVISIBLE);
            } else {
                // lineShallow is a resource id, so it is resolved through getColor before use.
                view.setBackgroundColor(context.getResources().getColor(lineShallow));
            }
            dropdown_menu_content.addView(itemView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        // 创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(view, width, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Semi-transparent black: alpha 0x63 is 99 of 255, about 39 percent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0x63, 0x00, 0x00, 0x00)));

        // Runs whenever a shown popup is dismissed, whether through hideMenu or an outside touch,
        // and reports the last recorded position.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onPopDimissListener != null) {

                    onPopDimissListener.onDimiss(position);
                }
            }
        });
    }


    // 显示菜单
    public void showMenu(View view) {
        // Nothing happens while the popup is already visible, so repeated calls neither re-anchor
        // it nor repeat the keyboard step. This variant anchors at zero offset and leaves the
        // popup unfocusable.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(view, 0, 0);
            popupWindow.setFocusable(false);
            //设置可以触摸弹出框以外的区域
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);

            // update() applies the focusable and outside-touch flags, which were changed after
            // showAsDropDown, to the popup already on screen.
            popupWindow.update();
            InputMethodManager inputManger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the anchor's window token, and only when the input
            // method manager reports itself active.
            boolean active = inputManger.isActive();
            if (active) {
                inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    // 显示菜单
    public void showMenu(View view, int x, int y) {

        // Same steps as showMenu(View), but the popup is offset by x and y from the anchor and
        // made focusable, so it takes input focus while open.
        if (!popupWindow.isShowing()) {
            //弹出框显示的位置
            popupWindow.showAsDropDown(view, x, y);
            //设置可以获取焦点
            popupWindow.setFocusable(true);
            //设置可以触摸弹出框以外的区域
            popupWindow.setOutsideTouchable(true);
            //加载动画
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            // 更新popupWindow的状态
            popupWindow.update();
            InputMethodManager inputManger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean active = inputManger.isActive();
            if (active) {
                inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        }
    }

    // 隐藏菜单
    public void hideMenu() {
        // Dismissing a shown popup also runs the dismiss listener with the current position.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public interface OnMenuItemClickListener {
        void onNext(int position, List<String> list);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public interface OnPopDimissListener {
        void onDimiss(int position);
    }

    public void setOnPopDimissListener(OnPopDimissListener onPopDimissListener) {
        this.onPopDimissListener = onPopDimissListener;
    }
}
