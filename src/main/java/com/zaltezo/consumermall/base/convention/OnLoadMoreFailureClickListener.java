/*
 * Callback with no arguments, fired when a failed load-more view is clicked.
 */
package com.zaltezo.consumermall.base.convention;

/**
 * 功能：描述，加载更多出现失败时的点击回调
 */

public interface OnLoadMoreFailureClickListener {
    void onLoadMoreFailureClick();
}
