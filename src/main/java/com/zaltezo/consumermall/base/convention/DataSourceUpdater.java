/*
 * Refreshes a data source with one new value of type D.
 */
package com.zaltezo.consumermall.base.convention;

/**
 * 功能：描述，数据源更新
 */

public interface DataSourceUpdater<D> {
    void updateSource(D d);
}
