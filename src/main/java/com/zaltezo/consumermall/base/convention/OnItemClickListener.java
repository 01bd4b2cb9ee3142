/*
 * Callback that receives the position of a clicked item.
 */
package com.zaltezo.consumermall.base.convention;

/**
 * 功能：描述，点击事件回调
 */

public interface OnItemClickListener {
    void onItemClick(int position);
}
