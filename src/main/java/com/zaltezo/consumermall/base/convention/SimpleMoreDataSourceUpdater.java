/*
 * Here updateMore takes the same type D as updateSource, so appended data shares the type used for
 * a full refresh.
 */
package com.zaltezo.consumermall.base.convention;

/**
 * 功能：描述，更新更多的数据
 */

public interface SimpleMoreDataSourceUpdater<D> extends DataSourceUpdater<D> {
    void updateMore(D d);
}
