/*
 * Holds a row's item view and caches its child views by id in a SparseArray, so repeated getView
 * calls during binding run findViewById only once per id.
 */
package com.zaltezo.consumermall.view.loadmorerecyclerview;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 类描述：通用RecyclerView ViewHolder，缓存查找过的子控件
 */
public class CommonRcViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public CommonRcViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 根据id获取itemView中的子控件，找到后缓存，之后直接返回
     *
     * @return the view, or null if itemView has no view with this id
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // Misses are not cached, so an id that is absent is searched again on every call.
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return (T) view;
    }
}
