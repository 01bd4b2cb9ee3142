package com.dalmemex.combineview.common;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * 功能：SimpleListView / SimpleGridView 中一行(一格)视图的持有者基类。
 * <p>
 * The constructor calls {@link #bindView()} before returning, so subclasses look their child views
 * up there and can use them in their own constructor right after {@code super(itemView)}. Because
 * bindView runs inside the base constructor, a subclass field that bindView assigns must not also
 * have a field initializer: the initializer would run afterwards and overwrite it.
 */
public class ViewHolder {
    /**
     * The row's root view; the list adds exactly this view as its child.
     */
    public final View itemView;

    public ViewHolder(@NonNull View itemView) {
        if (itemView == null) {
            throw new IllegalArgumentException("itemView may not be null");
        }
        this.itemView = itemView;
        bindView();
    }

    /**
     * 让子类重写来实现ItemView的绑定
     */
    protected void bindView() {
    }

    /**
     * 辅助实现的方法，在itemView中查找View
     *
     * @param id  viewId
     * @param <T> view类型声明
     * @return 返回View，找不到时为null
     */
    @SuppressWarnings("unchecked")
    protected final <T extends View> T findViewById(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }
}
