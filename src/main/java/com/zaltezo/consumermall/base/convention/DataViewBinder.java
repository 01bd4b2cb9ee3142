/*
 * Binds a single data value of type T onto a view.
 */
package com.zaltezo.consumermall.base.convention;

/**
 * 功能：描述，用来单数据视图的绑定
 */

public interface DataViewBinder<T> {
    void bindData(T t);
}
