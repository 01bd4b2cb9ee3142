/*
 * Holds form helpers: cursor placement, hiding other check marks in a single-choice list, and
 * collecting tagged fields. getDataFromView walks the tree through collect, which for each
 * ParamInfo-tagged view calls readValue then check, and stops at the first failing item after
 * showing its message.
 */
package com.zaltezo.consumermall.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltezo.consumermall.home.mine.settled.ParamInfo;
import com.zaltezo.consumerstore.R;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 控件相关工具
 */
public class ViewUtil {

    /**
     * MOBILE accepts exactly eleven digits beginning with 1; ID_CARD accepts fifteen digits, or
     * seventeen digits followed by a digit, X or x.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    /**
     * 光标移到文本末尾
     */
    public static void setSelectionEnd(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return;
        }
        editText.setSelection(editText.getText().length());
    }

    /**
     * 单选列表：让parent中与selected同id的其它ImageView（如其它行的勾选标记）隐藏，只留selected
     */
    public static void hideOtherImageViews(ViewGroup parent, ImageView selected) {
        if (parent == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                hideOtherImageViews((ViewGroup) child, selected);
            } else if (child instanceof ImageView && child != selected
                    && (selected == null || child.getId() == selected.getId())) {
                // With a null selected every ImageView in the tree is hidden; INVISIBLE keeps
                // their layout space so rows do not shift, and selected itself is left as it is.
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 按界面顺序收集parent中以{@link ParamInfo}为tag的输入项，并把填写的值写入ParamInfo：
     * 输入框取当前文字；单选组（是/否）选中"否"为"0"，否则为"1"；其它项取已选的值，未选时取显示的文字。
     * 有提示（tip）的项未填写，或手机号、邮箱、身份证格式不对时，弹出提示并返回null。
     *
     * @param list 收集结果追加到此列表
     * @return list，校验不通过时为null
     */
    public static List<ParamInfo> getDataFromView(Context context, ViewGroup parent, List<ParamInfo> list) {
        // Items read before a failure are already appended to list, so the caller's list is partly
        // filled even when null is returned.
        if (!collect(context, parent, list)) {
            return null;
        }
        return list;
    }

    private static boolean collect(Context context, ViewGroup parent, List<ParamInfo> list) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Object tag = child.getTag();
            // A tagged view is read as one item and not searched further, so a tagged RadioGroup's
            // buttons are never visited on their own.
            if (tag instanceof ParamInfo) {
                ParamInfo paramInfo = (ParamInfo) tag;
                readValue(child, paramInfo);
                String message = check(paramInfo);
                if (message != null) {
                    ToastUtil.showToast(context, message);
                    return false;
                }
                list.add(paramInfo);
            } else if (child instanceof ViewGroup) {
                if (!collect(context, (ViewGroup) child, list)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void readValue(View view, ParamInfo paramInfo) {
        if (view instanceof RadioGroup) {
            int checkedId = ((RadioGroup) view).getCheckedRadioButtonId();
            // An unchecked group gives View.NO_ID and counts as "0", the same as choosing rb_no.
            paramInfo.setValue(checkedId == R.id.rb_no || checkedId == View.NO_ID ? "0" : "1");
        } else if (view instanceof EditText) {
            paramInfo.setValue(((EditText) view).getText().toString().trim());
        } else if (view instanceof TextView && TextUtils.isEmpty(paramInfo.getValue())) {
            paramInfo.setValue(((TextView) view).getText().toString().trim());
        }
    }

    /**
     * @return 不通过时的提示，通过为null
     */
    private static String check(ParamInfo paramInfo) {
        String value = paramInfo.getValue();
        if (TextUtils.isEmpty(value)) {
            // An empty item with no tip returns null here and passes; the format checks below
            // apply only to non-empty values.
            return paramInfo.getTip();
        }
        String type = paramInfo.getType();
        if ("mobile".equals(type) && !MOBILE.matcher(value).matches()) {
            return "请输入正确的手机号";
        }
        if ("email".equals(type) && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            return "请输入正确的邮箱";
        }
        if ("idcard".equals(type) && !ID_CARD.matcher(value).matches()) {
            return "请输入正确的身份证号";
        }
        return null;
    }
}
