/*
 * Callback that receives the position of a long-pressed item.
 */
package com.zaltezo.consumermall.base.convention;

/**
 * 功能：描述，长按的监听事件
 */

public interface OnLongItemClickListener {
    void onItemLongClick(int position);
}
