package com.zaltezo.consumermall.base.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 功能：描述  在RecyclerView 中的 ViewHolder 基类
 */

public class RecyclerItemHolder extends RecyclerView.ViewHolder {
    public RecyclerItemHolder(View itemView) {
        super(itemView);
        // This runs inside the base constructor, before subclass field initializers, so a field
        // set in bindView and also given an initializer is overwritten.
        bindView();
    }

    /**
     * 让子类重写来实现ItemView的绑定
     */
    protected void bindView(){}

    /**
     * 辅助实现的方法，实现对View的绑定
     * @param id viewId
     * @param <T> view类型声明
     * @return 返回View
     */
    protected final <T extends View> T findViewById(int id){
        // The cast to T is unchecked; a wrong T fails at the caller's assignment.
        return itemView.findViewById(id);
    }

}
