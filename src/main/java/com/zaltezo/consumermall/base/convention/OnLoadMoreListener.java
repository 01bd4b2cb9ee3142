/*
 * Callback asking the implementer to load the next batch of data.
 */
package com.zaltezo.consumermall.base.convention;

/**
 * 功能：描述，加载更多的回调监听
 */

public interface OnLoadMoreListener {
    void onLoadMore();
}
