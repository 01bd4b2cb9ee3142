/*
 * Binds two data values onto a view together in one call.
 */
package com.zaltezo.consumermall.base.convention;

/**
 * 功能：描述，用来绑定双重数据
 */

public interface BiDataViewBinder<T1, T2> {
    void bindData(T1 t1, T2 t2);
}
