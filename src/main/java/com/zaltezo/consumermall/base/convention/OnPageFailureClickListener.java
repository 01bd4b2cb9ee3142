/*
 * Callback with no arguments, fired on a click while a page shows its failure state.
 */
package com.zaltezo.consumermall.base.convention;

/**
 * 功能：描述，用来页面失败的时候，的监听事件回调
 */

public interface OnPageFailureClickListener {
    void onPageFailureClick();
}
