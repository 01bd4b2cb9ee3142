/*
 * Callback with no arguments, asking the implementer to refresh the current page.
 */
package com.zaltezo.consumermall.base.convention;

/**
 * 功能：描述，页面刷新的监听回调
 */

public interface OnPageRefreshListener {
    void onPageRefresh();
}
