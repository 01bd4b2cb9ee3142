/*
 * Formats amounts, HTML snippets and nullable strings for display by delegating to MathUtil, Html
 * and NullableUtil.
 */
package com.zaltezo.consumermall.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * 显示用的文本格式化
 */
public class StringFormat {

    public static final String RMB = "¥";

    /**
     * 金额显示：¥ 加两位小数，如 "12.5" 显示 "¥12.50"，null 显示 "¥0.00"
     */
    public static String formatMoney(String money) {
        return RMB + MathUtil.formatMoney(money);
    }

    /**
     * 把含 &lt;font&gt;、&lt;br/&gt; 等标签的文本转为可显示的样式文本
     */
    @SuppressWarnings("deprecation")
    public static Spanned html(String source) {
        String text = source == null ? "" : source;
        // From API 24 the one-argument fromHtml is deprecated; FROM_HTML_MODE_LEGACY keeps the
        // behaviour of the older call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(text);
    }

    /**
     * null 显示为空串
     */
    public static String string(String value) {
        return NullableUtil.string(value);
    }
}
