/*
 * Builds a bottom-anchored menu dialog in steps: builder inflates the layout and creates the
 * Dialog, the setters and addSheetItem record title, cancel behaviour and items, and show turns
 * the recorded items into TextView rows before showing. The fields set in builder are null until
 * it runs, so it has to come first. Items live in sheetItemList and only become views in
 * setSheetItems, which show calls each time.
 */
package com.zaltezo.consumermall.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltezo.consumerstore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：底部弹出的选项菜单（iOS ActionSheet 样式）
 * <p>
 * Usage: {@code new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..).show()}.
 * Items are listed in the order they are added, below the optional title, with a cancel button at
 * the bottom. Tapping an item closes the sheet and then calls its listener with the item's
 * 1-based position (the first item added is 1).
 */
public class ActionSheetDialog {
    /** 超过这个数量的选项放在可滚动区域中，高度限制为屏幕的一半 */
    private static final int MAX_ITEMS_WITHOUT_SCROLL = 7;

    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_cancel;
    private LinearLayout lLayout_content;
    private ScrollView sLayout_content;
    /**
     * Set by setTitle and read when choosing item backgrounds, so the first item does not get the
     * top-corner shape under a title.
     */
    private boolean showTitle = false;
    /**
     * Created by the first addSheetItem; while null, show displays only the title, if set, and the
     * cancel button.
     */
    private List<SheetItem> sheetItemList;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * 创建对话框，必须先于其它方法调用
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        // 宽度占满屏幕
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);

        sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no listener is called.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Bottom-left gravity with zero x and y offsets puts the sheet flush against the
            // bottom of the screen, and the minimum width set on the view stretches it across.
            dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        showTitle = true;
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 添加一个选项
     *
     * @param strItem  选项文字
     * @param color    选项文字颜色，null 为蓝色
     * @param listener 点击回调，可以为null
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<>();
        }
        // Items keep their insertion order; the position passed to the listener is this order plus
        // one.
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * 依次添加多个选项，共用同一个点击回调，回调参数为选项在菜单中的位置（从1开始）
     */
    public ActionSheetDialog addItemList(String[] items, SheetItemColor color,
                                         OnSheetItemClickListener listener) {
        if (items != null) {
            for (String item : items) {
                addSheetItem(item, color, listener);
            }
        }
        return this;
    }

    /**
     * 依次添加多个选项，共用同一个点击回调，回调参数为选项在菜单中的位置（从1开始）
     */
    public ActionSheetDialog addItemList(List<String> items, SheetItemColor color,
                                         OnSheetItemClickListener listener) {
        if (items != null) {
            for (String item : items) {
                addSheetItem(item, color, listener);
            }
        }
        return this;
    }

    /**
     * 设置选项布局
     */
    private void setSheetItems() {
        // Clearing first means calling show again rebuilds the rows from the list instead of
        // adding them a second time.
        lLayout_content.removeAllViews();
        if (sheetItemList == null || sheetItemList.size() <= 0) {
            return;
        }

        int size = sheetItemList.size();

        // 选项过多时限制高度，可滚动
        if (size >= MAX_ITEMS_WITHOUT_SCROLL) {
            // The cast needs the scroll view to sit in a LinearLayout in view_actionsheet; with
            // seven or more items on a 1920-pixel-tall screen its height is fixed at 960 and the
            // rest scroll inside it.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content.getLayoutParams();
            params.height = context.getResources().getDisplayMetrics().heightPixels / 2;
            sLayout_content.setLayoutParams(params);
        }

        // 45dp per row, e.g. 135 pixels at density 3.
        int itemHeight = dp2px(45);
        for (int i = 1; i <= size; i++) {
            // Copied into a final local so each click listener captures its own 1-based position
            // rather than the loop variable.
            final int index = i;
            SheetItem sheetItem = sheetItemList.get(i - 1);
            final OnSheetItemClickListener listener = sheetItem.itemClickListener;

            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);

            // 背景：标题下方或首项为顶部圆角，末项为底部圆角
            if (size == 1) {
                // A lone item under a title takes the bottom shape, since the title sits above it;
                // without a title it uses the single-item background.
                textView.setBackgroundResource(showTitle
                        ? R.drawable.actionsheet_bottom_selector : R.drawable.actionsheet_single_selector);
            } else if (i == 1) {
                textView.setBackgroundResource(showTitle
                        ? R.drawable.actionsheet_middle_selector : R.drawable.actionsheet_top_selector);
            } else if (i < size) {
                textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
            } else {
                textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
            }

            // Items added with a null colour fall back to Blue, whose hex string Color.parseColor
            // turns into the text colour.
            SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
            textView.setTextColor(Color.parseColor(color.getName()));

            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the listener runs, so the listener is called
                    // with the sheet already closed.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(index);
                    }
                }
            });

            lLayout_content.addView(textView);
        }
    }

    public void show() {
        // Rows are built at show time, so items added after an earlier show appear on the next
        // one.
        setSheetItems();
        dialog.show();
    }

    private int dp2px(float dp) {
        // Rounds rather than truncates, e.g. 45dp at density 2.75 gives 123.75, returned as 124.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public interface OnSheetItemClickListener {
        /**
         * @param which 被点击选项的位置，从1开始
         */
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * The only colour; its name field holds the hex string passed to Color.parseColor.
         */
        Blue("#037BFF");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
