/*
 * Adds updateMore, which takes a separately typed LD, to the single-value refresh.
 */
package com.zaltezo.consumermall.base.convention;

/**
 * 功能：描述，用来更新更多的数据
 */

public interface MoreDataSourceUpdater<D, LD> extends DataSourceUpdater<D> {
    void updateMore(LD d);
}
