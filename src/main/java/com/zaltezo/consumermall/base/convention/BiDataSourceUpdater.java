/*
 * Refreshes a data source with two values passed together in one call.
 */
package com.zaltezo.consumermall.base.convention;

/**
 * 功能：描述，双重数据源的更新
 */

public interface BiDataSourceUpdater<D1, D2> {
    void updateSource(D1 d1, D2 d2);
}
